package app.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import androidx.annotation.NonNull;

import compat.webview.MultiTypeHolder;

import java.io.IOException;

/**
 * One way of opening an RFCOMM socket to a paired printer.
 *
 * <p>Mode 0 opens a secure socket, mode 1 an insecure one, and any other mode opens channel 1
 * through reflection.
 */
public final class RfcommSocketFactory {
    public final int mode;
    public final BluetoothDevice device;

    public RfcommSocketFactory(BluetoothDevice device, int mode) {
        this.mode = mode;
        this.device = device;
    }

    @NonNull
    public MultiTypeHolder openSocket() throws IOException {
        return switch (mode) {
            case 0 -> new MultiTypeHolder(device.createRfcommSocketToServiceRecord(BluetoothPrinter.SERVICE_UUID));
            case 1 -> new MultiTypeHolder(
                    device.createInsecureRfcommSocketToServiceRecord(BluetoothPrinter.SERVICE_UUID));
            default -> {
                // Not in the public API, so it is looked up by reflection.
                try {
                    yield new MultiTypeHolder((BluetoothSocket) device.getClass()
                            .getMethod("createRfcommSocket", int.class)
                            .invoke(device, 1));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new IOException("RFCOMM channel 1 is not available on this device", e);
                }
            }
        };
    }
}
