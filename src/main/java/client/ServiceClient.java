package client;

import com.google.android.gms.common.internal.a_2;

/**
 * The client of the service a ClientCall talks to; its service is a ServiceProxy.
 */
public class ServiceClient extends a_2 {
}
