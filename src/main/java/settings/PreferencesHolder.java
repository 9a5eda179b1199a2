/*
 * Saves a PrinterChoice into the app-private "printer" SharedPreferences file, storing the
 * transport type by its name and the other fields as strings and ints.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.emoji2.text.PrinterChoice;

/** The printer choice saved on this device. */
public final class PreferencesHolder {
    public final SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        this.preferences = context.getSharedPreferences("printer", Context.MODE_PRIVATE);
    }

    /** Saves the choice under the keys PrinterController.loadPrinterConfig reads back. */
    public void saveConfig(PrinterChoice config) {
        // Each save overwrites all six keys; apply updates the in-memory values at once, but the
        // write to disk finishes later in the background.
        this.preferences.edit()
                .putString("transport", androidx.activity.PrinterTypes.nameOf(config.type))
                .putString("name", config.name)
                .putString("address", config.address)
                .putString("host", config.host)
                .putInt("port", config.port)
                .putInt("paper", config.paperWidth)
                .apply();
    }
}
