package components;

/**
 * Creates a component for a container.
 */
public interface InstanceFactory {
    Object create(Container container);
}
