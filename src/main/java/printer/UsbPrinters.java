package printer;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import androidx.emoji2.text.RoleHolder;

/** Finds the interface of a USB device that printing goes through. */
public abstract class UsbPrinters {
    /**
     * @return a kind 4 holder of the interface and its bulk OUT endpoint, a printer-class (7)
     * interface before any other; null when the device has no interface with a bulk OUT endpoint
     */
    public static RoleHolder findPrinterInterface(UsbDevice device) {
        RoleHolder other = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            UsbEndpoint out = findBulkOut(usbInterface);
            if (out == null) {
                continue;
            }
            if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return new RoleHolder(usbInterface, 4, out);
            }
            if (other == null) {
                other = new RoleHolder(usbInterface, 4, out);
            }
        }
        return other;
    }

    private static UsbEndpoint findBulkOut(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }
}
