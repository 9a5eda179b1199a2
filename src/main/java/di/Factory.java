package di;

/**
 * A Source that builds its instance from the sources it depends on.
 */
public interface Factory extends inject.Source {
}
