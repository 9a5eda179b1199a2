/*
 * Entry point for printing, drawer opening and status queries. Each public operation reads the
 * printer choice from shared preferences through loadPrinterConfig and stops early when that
 * choice is type 5, which the code treats as no printer. Otherwise it wraps the work in a Callable
 * (PrintTask, DrawerTask or StatusTask) that the executor runs with a time limit. The tasks call
 * back into printerFactory to build the Printer for the config.
 */
package app.printer;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.emoji2.text.RoleHolder;
import androidx.emoji2.text.PrinterChoice;
import androidx.fragment.app.Codes;

import compat.webview.MultiTypeHolder;

import settings.PreferencesHolder;

public final class PrinterController {
    public final PreferencesHolder preferences;
    public final RoleHolder printerFactory;
    public final MultiTypeHolder executor;
    public final boolean sunmiAvailable;

    public PrinterController(PreferencesHolder preferences, RoleHolder printerFactory, MultiTypeHolder executor, boolean sunmiAvailable) {
        this.preferences = preferences;
        this.printerFactory = printerFactory;
        this.executor = executor;
        this.sunmiAvailable = sunmiAvailable;
    }

    /// @param connector 0 or 1
    public void openCashDrawer(int connector) throws PrinterException {
        PrinterChoice config;
        // Any other connector value is rejected before the preferences are read.
        if (connector == 0 || connector == 1) {
            config = loadPrinterConfig();
            if (config.type == 5) {
                throw new PrinterException("No printer is set up on this device, so there is no cash drawer to open.");
            }
            DrawerTask callable = new DrawerTask(this, config, connector);
            // A fixed 45 s limit; the Bluetooth connect phase alone can take up to 25 s of it.
            this.executor.callWithTimeout(callable, 45000L);
            return;
        }
        throw new PrinterException("The drawer connector must be 0 or 1.");
    }

    /**
     * @param bytes ESC/POS bytes
     */
    public void printBytes(byte[] bytes) throws PrinterException {
        // Null and empty jobs fail before any preferences are read. The cap is 1048576 bytes, so a
        // job of exactly 1 MB is still accepted.
        if (bytes == null || bytes.length == 0) {
            throw new PrinterException("There was nothing to print.");
        } else if (bytes.length > 1048576) {
            throw new PrinterException("That print job is too large (the limit is 1 MB).");
        } else {
            PrinterChoice config = loadPrinterConfig();
            if (config.type == 5) {
                throw new PrinterException("No printer is set up on this device. Open Printer setup and choose one.");
            }
            PrintTask callable = new PrintTask(this, config, bytes);
            int max = Math.max(0, bytes.length);
            // 45 s, plus one millisecond for every 4 bytes.
            int throughputModifier = max / 4;
            // For example, a 1 MB job gets 45000 + 262144 = 307144 ms, and a 100-byte job gets
            // 45025 ms.
            long printDurationMillis = 45000 + throughputModifier;
            this.executor.callWithTimeout(callable, printDurationMillis);
        }
    }

    /// @return the config saved in the preferences, or else a new default one,
    /// which is also saved when {@link #sunmiAvailable} is set
    public @NonNull PrinterChoice loadPrinterConfig() {
        PrinterChoice fromPreferences = null;

        SharedPreferences properties = this.preferences.preferences;
        // With no saved transport, the config counts as never saved and the default below is used.
        String savedType = properties.getString("transport", null);
        if (savedType != null) {
            int[] all = new int[5];
            // Copies the first five entries of Codes.PRINTER_TYPES, which must therefore hold at
            // least five.
            System.arraycopy(Codes.PRINTER_TYPES, 0, all, 0, 5);
            int type = 5;
            // Each type's name is compared with the saved string and the last match wins. A saved
            // name that matches none leaves type 5.
            for (int currentType : all) {
                if (androidx.activity.PrinterTypes.nameOf(currentType).equals(savedType)) {
                    type = currentType;
                }
            }
            // Missing keys fall back to port 9100 and paper width 0; name, address and host may be
            // null.
            fromPreferences = new PrinterChoice(
                    type,
                    properties.getString("name", null),
                    properties.getString("address", null),
                    properties.getString("host", null),
                    properties.getInt("port", 9100),
                    properties.getInt("paper", 0)
            );
        }
        if (fromPreferences != null) {
            return fromPreferences;
        }
        PrinterChoice defaultConfig;
        // When the built-in printer is present, the default is type 1 and is saved, so the next
        // load reads it back. Otherwise type 5 is returned each time and nothing is written.
        if (sunmiAvailable) {
            defaultConfig = new PrinterChoice(1, null, null, null, 9100, 0);
        } else {
            defaultConfig = new PrinterChoice(5, null, null, null, 9100, 0);
        }

        if (sunmiAvailable) {
            this.preferences.saveConfig(defaultConfig);
        }

        return defaultConfig;
    }

    /// @return the printer status, never null
    public @NonNull PrinterStatus queryStatus() {
        PrinterChoice config = loadPrinterConfig();
        if (config.type == 5) {
            String message = this.sunmiAvailable
                    ? "No printer is selected. Open Printer setup and choose the Sunmi built-in printer."
                    : "No printer is set up on this device. Open Printer setup to choose one.";
            // The saved paper width, or else a default from the printer type.
            int guessedPaperSize;
            // A saved width of 58 or 80 is kept. Any other value, such as the default 0, is
            // replaced by a guess from the type.
            int paperSize = config.paperWidth;
            if (paperSize != 58 && paperSize != 80) {
                guessedPaperSize = config.type == 3 ? 80 : 58;
            } else {
                guessedPaperSize = paperSize;
            }

            // Answers without running a task, so an unset printer never waits on the executor.
            return new PrinterStatus(false, null, guessedPaperSize, 5, false, message);
        } else {
            // The status task runs a connection test and has 12 s before the executor gives up.
            return (PrinterStatus) this.executor.callWithTimeout(new StatusTask(this, config), 12000L);
        }
    }
}
