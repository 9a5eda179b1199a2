package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Walks the nodes from start to end, forwards for kind 0 and backwards otherwise. It stays valid
 * while nodes are removed, since the map tells it about each removal first.
 */
public class NodeIterator<K, V> implements Iterator<Map.Entry<K, V>>, IterationListener<K, V> {
    public final int kind;
    public Node<K, V> end;
    public Node<K, V> nextNode;

    public NodeIterator(Node<K, V> start, Node<K, V> end, int kind) {
        this.kind = kind;
        this.end = end;
        this.nextNode = start;
    }

    public Node<K, V> step(Node<K, V> node) {
        return kind == 0 ? node.next : node.prev;
    }

    public Node<K, V> stepBack(Node<K, V> node) {
        return kind == 0 ? node.prev : node.next;
    }

    // The node after nextNode, or null once the end has been reached.
    public Node<K, V> following() {
        if (nextNode == end || end == null) {
            return null;
        }
        return step(nextNode);
    }

    @Override
    public boolean hasNext() {
        return nextNode != null;
    }

    @Override
    public Map.Entry<K, V> next() {
        Node<K, V> result = nextNode;
        if (result == null) {
            throw new NoSuchElementException();
        }
        nextNode = following();
        return result;
    }

    @Override
    public void onNodeRemoved(Node<K, V> node) {
        if (end == node && node == nextNode) {
            nextNode = null;
            end = null;
        }
        if (end == node) {
            end = stepBack(end);
        }
        if (nextNode == node) {
            nextNode = following();
        }
    }
}
