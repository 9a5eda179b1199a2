package components;

/**
 * The container whose components an InstanceFactory creates.
 */
public interface Container {
}
