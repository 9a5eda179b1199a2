package androidx.appcompat.widget;

import androidx.fragment.app.FragmentMenuProvider;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A toolbar; its menu host helper holds the menu providers asked about a selected item.
 */
public class Toolbar {
    public final MenuHostHelper menuHostHelper = new MenuHostHelper();

    /** The menu providers, in the order they were added. */
    public static final class MenuHostHelper {
        public final CopyOnWriteArrayList<FragmentMenuProvider> menuProviders = new CopyOnWriteArrayList<>();
    }
}
