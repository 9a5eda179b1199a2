package app.settings;

/**
 * Handles a Transport's events.
 */
public interface Handler {
}
