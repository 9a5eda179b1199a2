package app.preferences;

/**
 * The callback a Transport reports to.
 */
public interface TransportCallback {
}
