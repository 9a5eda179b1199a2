/*
 * Lets the keyboard's done action on the store setup screen apply the address, the same as
 * pressing the apply button.
 */
package listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import live.innovatehub.landos.pos.setup.StoreSetupActivity;

/**
 * Applies the address when the keyboard's "done" action (6) is pressed.
 */
public final class StoreSetupEditorListener
    implements TextView.OnEditorActionListener {
    public final StoreSetupActivity activity;

    public StoreSetupEditorListener(StoreSetupActivity storeSetupActivity) {
        this.activity = storeSetupActivity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        StoreSetupActivity storeSetupActivity = this.activity;
        // Returning false leaves every other action to the text view's default handling. Returning
        // true after applyAddress marks the done action as consumed.
        if (n != 6) {
            storeSetupActivity.getClass();
            return false;
        }
        storeSetupActivity.applyAddress();
        return true;
    }
}
