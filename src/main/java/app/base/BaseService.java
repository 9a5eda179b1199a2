package app.base;

/**
 * Base of the shared services.
 */
public abstract class BaseService {
}
