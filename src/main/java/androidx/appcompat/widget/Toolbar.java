package androidx.appcompat.widget;

import androidx.fragment.app.v_2;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A toolbar; G holds the menu providers asked about a selected item.
 */
public class Toolbar {
    public final MenuHostHelper G = new MenuHostHelper();

    /** The menu providers, in the order they were added. */
    public static final class MenuHostHelper {
        public final CopyOnWriteArrayList<v_2> c = new CopyOnWriteArrayList<>();
    }
}
