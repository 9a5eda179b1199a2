package app.printer;

import android.graphics.Typeface;

/** Receives a typeface once it has been loaded. */
public interface PrintFont {
    void apply(Typeface typeface);
}
