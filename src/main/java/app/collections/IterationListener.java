package app.collections;

/**
 * Told about a node before it is unlinked from its map.
 */
public interface IterationListener<K, V> {
    void onNodeRemoved(Node<K, V> node);
}
