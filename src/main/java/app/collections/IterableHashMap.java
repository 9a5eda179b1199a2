/*
 * Keeps key-value nodes in a doubly linked list with head and tail pointers and a count. Lookup
 * and removal scan from the head, comparing keys with equals. Each iterator handed out is
 * registered in a weak-keyed listener map, and removal notifies every live listener before
 * unlinking the node. equals, hashCode and toString all walk the list through fresh iterators, so
 * they register listeners too.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class IterableHashMap<K, V> implements Iterable<Map.Entry<K, V>> {

    public Node<K, V> headNode = null;
    public Node<K, V> tailNode = null;
    /**
     * Weak keys let registered iterators be collected once nothing else references them.
     */
    public final WeakHashMap<IterationListener<K, V>, Boolean> iterationListeners =
    		new WeakHashMap<>();

    public int nodeCount = 0;

    public Node<K, V> findNode(K key) {
        // Linear scan where the first match from the head wins; returns null when no key matches.
        for (Node<K, V> node = headNode; node != null; node = node.next) {
            if (node.key.equals(key)) {
                return node;
            }
        }
        return null;
    }

    public V removeNode(K key) {
        Node<K, V> node = findNode(key);
        if (node == null) {
            return null;
        }

        nodeCount--;

        // Listeners are told while the node still has its prev and next links set.
        if (!iterationListeners.isEmpty()) {
            for (IterationListener<K, V> listener : iterationListeners.keySet()) {
                listener.onNodeRemoved(node);
            }
        }

        Node<K, V> prev = node.prev;
        Node<K, V> next = node.next;

        // A null prev means the node was the head, and a null next means it was the tail, so those
        // pointers move instead.
        if (prev != null) {
            prev.next = next;
        } else {
            headNode = next;
        }
        if (next != null) {
            next.prev = prev;
        } else {
            tailNode = prev;
        }

        // Clearing the links fully detaches the removed node.
        node.next = null;
        node.prev = null;
        return node.value;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IterableHashMap)) {
            return false;
        }

        IterableHashMap<?, ?> that = (IterableHashMap<?, ?>) o;
        // Differing counts short-circuit; otherwise entries are compared pairwise in list order,
        // so the same entries in another order are unequal.
        if (nodeCount != that.nodeCount) {
            return false;
        }

        Iterator<Map.Entry<K, V>> iter1 = iterator();
        Iterator<?> iter2 = that.iterator();
        while (iter1.hasNext() && iter2.hasNext()) {
            Object e1 = iter1.next(), e2 = iter2.next();
            if (e1 == null ? e2 != null : !e1.equals(e2)) {
                return false;
            }
        }

        return !iter1.hasNext() && !iter2.hasNext();
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        Iterator<Map.Entry<K, V>> iter = iterator();
        while (iter.hasNext()) {
            Map.Entry<K, V> entry = iter.next();
            // Summing entry hashes makes the result independent of order.
            hash += entry.hashCode();
        }
        return hash;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        NodeIterator<K, V> newNodeIterator = new NodeIterator<>(headNode, tailNode, 0);
        iterationListeners.put(newNodeIterator, false);
        return newNodeIterator;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> iter = iterator();
        while (iter.hasNext()) {
            Map.Entry<K, V> next = iter.next();
            sb.append(next.toString());
            if (iter.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
