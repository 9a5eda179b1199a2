/*
 * Tracks whether a lifecycle is started by setting the host state's started flag to true on
 * ON_START and to false on ON_STOP; every other event leaves the flag unchanged.
 */
package lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import runtime.Checks;

import state.HostState;

public final class ActiveStateObserver implements LifecycleEventObserver {
    public final HostState target;

    public ActiveStateObserver(HostState hostState) {
        this.target = hostState;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        Checks.checkParameter(this.target, "this$0");
        if (event == Lifecycle.Event.ON_START) {
            this.target.started = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            this.target.started = false;
        }
    }
}
