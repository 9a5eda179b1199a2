package viewsupport;

import android.view.Window;

/** Bar appearance on API 35 and up, through the window's WindowInsetsController. */
public class ControllerApi35 extends ControllerApi30 {
    public ControllerApi35(Window window) {
        super(window);
    }
}
