package client;

import android.os.IBinder;

/**
 * The proxy of the remote service a ServiceClient is connected to.
 */
public class ServiceProxy extends ipc.BaseProxy {
    public ServiceProxy(IBinder remote, String descriptor) {
        super(remote, descriptor);
    }
}
