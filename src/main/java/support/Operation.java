package support;

/**
 * A unit of work that yields a result.
 */
public interface Operation {
    Object execute();
}
