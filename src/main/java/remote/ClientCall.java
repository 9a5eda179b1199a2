package remote;

/**
 * A call made on a connected service client; its answer completes the given task source.
 */
public interface ClientCall {
    void accept(Object client, Object taskSource);
}
