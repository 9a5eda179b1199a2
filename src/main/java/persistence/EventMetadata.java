package persistence;

/**
 * One name and value attached to an event.
 */
public record EventMetadata(String name, String value) {
}
