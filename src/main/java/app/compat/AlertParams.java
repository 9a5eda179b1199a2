/*
 * Mutable settings that AlertBuilder.show() reads once. Unset button texts leave their buttons
 * out.
 */
package app.compat;

import android.content.Context;
import android.content.DialogInterface;

/** What an AlertBuilder shows. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    /**
     * Starts true, so back dismisses the dialog unless a caller turns it off.
     */
    public boolean cancelable = true;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
