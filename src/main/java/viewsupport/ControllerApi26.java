package viewsupport;

import android.view.View;
import android.view.Window;

/** Bar appearance on API 26 to 29, through the decor view's system UI flags. */
public class ControllerApi26 extends LegacyController {
    public ControllerApi26(Window window) {
        super(window);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
