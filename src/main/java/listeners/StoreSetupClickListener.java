/*
 * Dispatches the store setup screen's buttons by action code. 0 and 1 turn the custom address off
 * or on and rebuild the form, 2 applies the address, and any other code closes the activity.
 */
package listeners;

import android.view.View;

import live.innovatehub.landos.pos.setup.StoreSetupActivity;

/**
 * Handles the buttons of the store setup screen; action tells which button was pressed.
 */
public final class StoreSetupClickListener
    implements View.OnClickListener {
    public final int action;
    public final StoreSetupActivity activity;

    public StoreSetupClickListener(StoreSetupActivity storeSetupActivity, int n) {
        this.action = n;
        this.activity = storeSetupActivity;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        StoreSetupActivity storeSetupActivity = this.activity;
        switch (n) {
            case 0: {
                // The flag is set before rebuildForm so the rebuilt form shows the new choice.
                // Both cases pass null to rebuildForm.
                storeSetupActivity.useCustomAddress = false;
                storeSetupActivity.rebuildForm(null);
                break;
            }
            case 1: {
                storeSetupActivity.useCustomAddress = true;
                storeSetupActivity.rebuildForm(null);
                break;
            }
            case 2: {
                // This is the same applyAddress call the keyboard's done action triggers in the
                // editor listener.
                storeSetupActivity.applyAddress();
                break;
            }
            default: {
                storeSetupActivity.finish();
            }
        }
    }
}
