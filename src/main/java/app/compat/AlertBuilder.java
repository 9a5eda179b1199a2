/*
 * Callers fill builder.params between construction and show(), which turns them into a platform
 * AlertDialog in one step.
 */
package app.compat;

import android.app.AlertDialog;
import android.content.Context;

/** Fills params, then show() builds and shows an android.app.AlertDialog from them. */
public final class AlertBuilder {
    public final AlertParams params;

    public AlertBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public AlertDialog show() {
        AlertParams p = params;
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setCancelable(p.cancelable);
        // A button is added only when its text is set. Its listener may stay null, and then a
        // click just closes the dialog.
        if (p.positiveText != null) builder.setPositiveButton(p.positiveText, p.positiveListener);
        if (p.negativeText != null) builder.setNegativeButton(p.negativeText, p.negativeListener);
        // Builder.show() creates the dialog, shows it and returns it.
        return builder.show();
    }
}
