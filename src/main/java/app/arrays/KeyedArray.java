package app.arrays;

/**
 * An array of values; the first size entries of values are in use.
 */
public final class KeyedArray {
    public Object[] values = new Object[0];
    public int size;
}
