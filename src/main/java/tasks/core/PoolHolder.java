/*
 * Holds a single MultiTypeHolder created with argument 10.
 */
package tasks.core;

import compat.webview.MultiTypeHolder;

public final class PoolHolder {
    public final MultiTypeHolder pool;

    public PoolHolder() {
        pool = new MultiTypeHolder(10);
    }
}
