/*
 * Dialog button listener whose kind picks the action. Kinds 0 and 1 confirm a JsResult, kind 2
 * cancels it, and any other kind finishes a MainActivity.
 */
package ui.host;

import android.content.DialogInterface;
import android.webkit.JsResult;

import live.innovatehub.landos.pos.MainActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 2:
                ((JsResult) target).cancel();
                break;
            case 1:
                ((JsResult)target).confirm();
                break;
            case 0:
                ((JsResult) target).confirm();
                break;
            default:
                // Needs target to be a MainActivity here; otherwise the cast throws.
                MainActivity activity = (MainActivity) target;
                activity.finish();
                break;
        }
    }
}
