package client;

/**
 * The API a request is made through.
 */
public interface ServiceApi {
}
