package viewsupport;

import android.view.Window;
import android.view.WindowInsetsController;

import insets.InsetsController;

/** Bar appearance on API 30 to 34, through the window's WindowInsetsController. */
public class ControllerApi30 implements InsetsController {
    public final Window window;

    public ControllerApi30(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        set(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        set(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    public final void set(int appearance, boolean on) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) controller.setSystemBarsAppearance(on ? appearance : 0, appearance);
    }
}
