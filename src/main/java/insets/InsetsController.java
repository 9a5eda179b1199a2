package insets;

/** Light or dark system bar icons for a window. */
public interface InsetsController {
    void setLightStatusBars(boolean light);

    void setLightNavigationBars(boolean light);
}
