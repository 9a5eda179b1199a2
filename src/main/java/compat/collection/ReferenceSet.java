package compat.collection;

import java.util.ArrayList;

/**
 * A small set of references, kept in insertion order.
 */
public final class ReferenceSet {
    public final ArrayList<Object> items;

    public ReferenceSet(int capacity) {
        this.items = new ArrayList<>(capacity);
    }
}
