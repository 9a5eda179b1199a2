package base;

/**
 * Base of the placeholder views.
 */
public abstract class BaseView {
}
