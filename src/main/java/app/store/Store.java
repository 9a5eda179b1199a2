package app.store;

/**
 * The store shared by every session through MainThreadHolder.
 */
public final class Store {
}
