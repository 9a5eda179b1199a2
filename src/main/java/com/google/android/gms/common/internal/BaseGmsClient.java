package com.google.android.gms.common.internal;

import android.os.IInterface;

/**
 * A client of a remote service; service is the interface it is connected to, null until then.
 */
public abstract class BaseGmsClient {
    public IInterface service;

    /** The connected service. */
    public IInterface getService() {
        return service;
    }
}
