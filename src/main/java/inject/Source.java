package inject;

/**
 * Supplies an instance on demand.
 */
public interface Source {
    Object get();
}
