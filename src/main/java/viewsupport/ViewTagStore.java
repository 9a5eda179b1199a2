package viewsupport;

import java.util.WeakHashMap;

/** Per-view values kept without holding the views alive. */
public abstract class ViewTagStore {
    public static final WeakHashMap tags = new WeakHashMap();
}
