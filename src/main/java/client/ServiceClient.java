package client;

import com.google.android.gms.common.internal.BaseGmsClient;

/**
 * The client of the service a ClientCall talks to; its service is a ServiceProxy.
 */
public class ServiceClient extends BaseGmsClient {
}
