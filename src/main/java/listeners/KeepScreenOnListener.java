/*
 * Writes the on/off state of a compound button to the activity's shared preferences under
 * "keepScreenOn" each time the user toggles it.
 */
package listeners;

import android.widget.CompoundButton;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Stores the "keep screen on" switch in the preferences.
 */
public final class KeepScreenOnListener
    implements CompoundButton.OnCheckedChangeListener {
    public final PrinterSetupActivity activity;

    public KeepScreenOnListener(PrinterSetupActivity printerSetupActivity) {
        this.activity = printerSetupActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        // apply() writes the change in the background, so the toggle handler does not wait on
        // disk.
        this.activity.settings.prefs.edit().putBoolean("keepScreenOn", bl).apply();
    }
}
