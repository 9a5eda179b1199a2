package settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.emoji2.text.t_2;

/** The printer choice saved on this device. */
public final class PreferencesHolder {
    public final SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        this.preferences = context.getSharedPreferences("printer", Context.MODE_PRIVATE);
    }

    /** Saves the choice under the keys PrinterController.loadPrinterConfig reads back. */
    public void saveConfig(t_2 config) {
        this.preferences.edit()
                .putString("transport", androidx.activity.g_2.a(config.a))
                .putString("name", (String) config.d)
                .putString("address", (String) config.e)
                .putString("host", (String) config.f)
                .putInt("port", config.b)
                .putInt("paper", config.c)
                .apply();
    }
}
