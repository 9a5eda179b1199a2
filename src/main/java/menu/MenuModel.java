package menu;

import android.view.Menu;

/**
 * A menu whose items a MenuCallback is told about.
 */
public interface MenuModel extends Menu {
}
