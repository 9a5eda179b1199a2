package viewsupport;

import android.view.View;
import android.view.Window;

import insets.InsetsController;

/** Bar appearance below API 26: light status bars only (API 23 and up). */
public class LegacyController implements InsetsController {
    public final Window window;

    public LegacyController(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }

    public final void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
