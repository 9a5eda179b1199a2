/*
 * Handles a click on a listed USB printer. It stores the printer's name and key on the setup
 * activity and guesses a paper width from the name if none is chosen. It asks Android for access
 * only when the constructor was told permission is not yet granted, then rebuilds the page.
 * Android sends its answer to that request as a broadcast, not to this listener.
 */
package listeners;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Selects a USB printer and asks Android for permission to use it when not yet granted.
 */
public final class UsbPermissionClickListener
    implements View.OnClickListener {
    public final PrinterSetupActivity activity;
    public final String deviceName;
    public final String deviceKey;
    public final boolean permissionGranted;
    public final UsbManager usbManager;
    public final UsbDevice usbDevice;

    public UsbPermissionClickListener(PrinterSetupActivity printerSetupActivity,
                                       String deviceName,
                                       String deviceKey, boolean granted,
                                       UsbManager manager, UsbDevice device) {
        this.activity = printerSetupActivity;
        this.deviceName = deviceName;
        this.deviceKey = deviceKey;
        this.permissionGranted = granted;
        this.usbManager = manager;
        this.usbDevice = device;
    }

    @Override
    public final void onClick(View view) {
        UsbManager manager = this.usbManager;
        UsbDevice device = this.usbDevice;
        PrinterSetupActivity printerSetupActivity = this.activity;
        String name = this.deviceName;
        printerSetupActivity.usbPrinterName = name;
        printerSetupActivity.usbPrinterId = this.deviceKey;
        // The lookarounds allow no digit on either side of "80". "Printer 80mm" gives 80, while
        // "XP-580", "800" or a null name give 58. A width that is already set is left alone.
        if (printerSetupActivity.paperWidth == 0) {
            // a standalone "80" in the device name means 80 mm paper
            printerSetupActivity.paperWidth = name != null && name.matches(".*(?<![0-9])80(?![0-9]).*") ? 80 : 58;
        }
        if (!this.permissionGranted) {
            // setPackage limits the permission broadcast to this app's own package.
            Intent intent = new Intent("live.innovatehub.biboyz.pos.USB_PERMISSION").setPackage(printerSetupActivity.getPackageName());
            int n = 0;
            // Android 12 (API 31) and later need a mutability flag on a PendingIntent; older
            // versions pass 0.
            if (Build.VERSION.SDK_INT >= 31) {
                // PendingIntent.FLAG_MUTABLE
                n = 33554432;
            }
            try {
                manager.requestPermission(device, PendingIntent.getBroadcast(
                        printerSetupActivity, 0, intent, n));
            }
            catch (RuntimeException runtimeException) {
                Toast.makeText(printerSetupActivity,
                        "Android could not ask about this printer. Unplug it, plug it back in, and try again.",
                        1).show();
            }
        }
        printerSetupActivity.buildPage();
    }
}
