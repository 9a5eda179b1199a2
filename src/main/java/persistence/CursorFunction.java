package persistence;

/**
 * Reads a result from a query's rows.
 */
public interface CursorFunction {
    Object apply(Object cursor);
}
