package app.settings;

/**
 * The settings a Transport is configured with.
 */
public interface Settings {
}
