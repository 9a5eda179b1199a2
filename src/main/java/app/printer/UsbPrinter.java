/*
 * Sends print data to a USB printer matched by vendor and product id. write works in a fixed
 * order: check USB host support, find the permitted device, pick its printer interface and
 * endpoint, open a connection, claim the interface, send the bytes in chunks, then release and
 * close. testConnection only checks that the device is attached and permitted, without opening it.
 * Each failure becomes a PrinterException with a message meant for the owner.
 */
package app.printer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji2.text.RoleHolder;

import printer.UsbPrinters;

/**
 * A printer plugged in with a USB cable, found by its vendor and product id.
 *
 * <p>Bytes go to the printer interface's bulk OUT endpoint.
 */
public final class UsbPrinter implements Printer {
    @NonNull
    public final Context context;
    public final String label;
    /** The vendor and product id, as formatted by {@link PrinterUtils#toHexPair}. */
    @Nullable
    public final String identity;

    public UsbPrinter(@NonNull Context context, @Nullable String label, @Nullable String identity) {
        this.context = context.getApplicationContext();
        // A null or empty label falls back to the identity, so messages still name the printer.
        this.label = label == null || label.isEmpty() ? identity : label;
        this.identity = identity;
    }

    @Override
    public String describe() {
        return "USB printer " + label;
    }

    @Override
    public int getPaperWidth() {
        return 0;
    }

    @Override
    public boolean hasCashDrawer() {
        return true;
    }

    @Override
    public void openCashDrawer(int connector) throws PrinterException {
        write(PrinterUtils.drawerPulse(connector));
    }

    @NonNull
    public UsbManager usbManager() throws PrinterException {
        UsbManager manager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        // A missing USB service and a device without USB host support both count as unable to use
        // USB printers.
        if (manager == null || !this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST)) {
            throw new PrinterException("This device cannot use USB printers.");
        }
        return manager;
    }

    /** @return the attached printer, which this app may use */
    @NonNull
    public UsbDevice findDevice(@NonNull UsbManager manager) throws PrinterException {
        for (UsbDevice device : manager.getDeviceList().values()) {
            // The match ignores case; a null identity never matches, so the search ends in the
            // not-plugged-in error.
            if (PrinterUtils.toHexPair(device.getVendorId(), device.getProductId()).equalsIgnoreCase(this.identity)) {
                // A matching device without granted permission ends the search at once; later
                // devices are not tried.
                if (!manager.hasPermission(device)) {
                    throw new PrinterException("This app is not allowed to use " + label + " yet. Open Printer setup, choose the printer and allow it.");
                }
                return device;
            }
        }
        throw new PrinterException(label + " is not plugged in. Check the cable and that the printer is switched on.");
    }

    @Override
    public void write(byte[] data) throws PrinterException {
        UsbManager manager = usbManager();
        UsbDevice device = findDevice(manager);
        RoleHolder printerInterface = UsbPrinters.findPrinterInterface(device);
        if (printerInterface == null) {
            throw new PrinterException(label + " has no printer connection this app can use.");
        }
        // The holder's target is the interface and its extra is the endpoint bytes are written to.
        UsbInterface usbInterface = (UsbInterface) printerInterface.target;
        UsbEndpoint endpoint = (UsbEndpoint) printerInterface.extra;
        UsbDeviceConnection connection = manager.openDevice(device);
        if (connection == null) {
            throw new PrinterException("Could not open " + label + ". Unplug it, plug it back in, and try again.");
        }
        boolean claimed = false;
        try {
            // Passing true asks Android to detach any kernel driver bound to the interface.
            claimed = connection.claimInterface(usbInterface, true);
            if (!claimed) {
                throw new PrinterException(label + " is in use by another app. Close it, or unplug the printer and plug it back in.");
            }
            int offset = 0;
            while (offset < data.length) {
                // Each transfer is at most 16384 bytes with a 5000 ms timeout; 40000 bytes go as
                // 16384, 16384 and 7232 when each chunk is fully sent.
                int len = Math.min(16384, data.length - offset);
                int sent = connection.bulkTransfer(endpoint, data, offset, len, 5000);
                // Zero or a negative count stops the job; a partial count just advances the offset
                // for the next transfer.
                if (sent <= 0) {
                    throw new PrinterException(label + " stopped answering while printing. Check the paper and the cable, then print again if the receipt is incomplete.");
                }
                offset += sent;
            }
        } finally {
            // The interface is released only if it was claimed, and the connection is closed even
            // when sending fails.
            if (claimed) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
        }
    }

    @Override
    public PrintResult testConnection() {
        try {
            findDevice(usbManager());
            return new PrintResult(true, (String) null);
        } catch (PrinterException e) {
            return new PrintResult(false, e.getMessage());
        }
    }
}
