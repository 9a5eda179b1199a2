package persistence;

/**
 * A store of events waiting to be sent.
 */
public interface Store {
}
