/*
 * Lifecycle owner that also exposes the HostState it drives.
 */
package lifecycle;

import androidx.lifecycle.LifecycleOwner;

import state.HostState;

public interface StateOwner extends LifecycleOwner {
    HostState getHost();
}
