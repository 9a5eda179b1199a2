/*
 * Walks a ReferenceSet's list by position and can remove the element just returned.
 */
package compat.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a ReferenceSet by index; remove drops the item last returned.
 */
public final class ReferenceSetIterator implements Iterator<Object> {
    public final ReferenceSet set;
    public int index;
    public boolean canRemove;

    public ReferenceSetIterator(ReferenceSet set) {
        this.set = set;
    }

    @Override
    public boolean hasNext() {
        return index < set.items.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        // index always points at the next element, so it moves past the one returned.
        return set.items.get(index++);
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        // Stepping index back keeps the next call on the element that slid into the removed slot;
        // a second remove without next throws.
        set.items.remove(--index);
        canRemove = false;
    }
}
