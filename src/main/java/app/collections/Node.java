/*
 * Holds a fixed key and value together with the prev and next links that NodeIterator follows.
 * Equality and hashing follow the Map.Entry contract, so a Node equals any entry with an equal key
 * and value, whatever its class.
 */
package app.collections;

import java.util.Map;
import java.util.Objects;

/**
 * One entry of an IterableHashMap, linked to its neighbours.
 */
public class Node<K, V> implements Map.Entry<K, V> {
    public final K key;
    public final V value;
    /**
     * next and prev are the only fields that can change.
     */
    public Node<K, V> next;
    public Node<K, V> prev;

    public Node(K key, V value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V value) {
        // Entries cannot be edited through iteration, since value is final.
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<?, ?> that = (Map.Entry<?, ?>) o;
        return Objects.equals(key, that.getKey()) && Objects.equals(value, that.getValue());
    }

    @Override
    public int hashCode() {
        // Follows the Map.Entry rule of key hash XOR value hash, with null hashing to 0. A key and
        // value with equal hashes therefore give 0.
        return Objects.hashCode(key) ^ Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
