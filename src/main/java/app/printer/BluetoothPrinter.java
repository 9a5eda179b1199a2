/*
 * Sends print jobs and drawer pulses to a paired Bluetooth printer that is identified by its
 * hardware address. Each write first checks permission and adapter state and looks the device up
 * among bonded devices. It then hands the three socket factories to
 * PrinterUtils.connectFirstReachable, which returns the first socket that connects, and streams
 * the bytes in paced chunks before closing the socket. The static executor is shared by every
 * instance and only hosts the per-attempt connect timers. A connection test checks pairing and
 * never opens a socket.
 */
package app.printer;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import viewsupport.IntCallback;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import ui.host.NamedThreadFactory;

/**
 * A printer reached over a Bluetooth RFCOMM link to a paired device.
 *
 * <p>{@link #write(byte[])} tries each socket variant from
 * {@link #createSocketFactories(BluetoothDevice)} in turn until one connects.
 */
@SuppressLint("MissingPermission")
public final class BluetoothPrinter implements Printer {
    /**
     * Service record UUID passed to the secure and insecure factories in RfcommSocketFactory; the
     * reflective factory uses channel 1 instead.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * One scheduler thread for all Bluetooth printers; connectFirstReachable schedules a timer on
     * it for each connect attempt and cancels it afterwards.
     */
    public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1));

    @NonNull
    public final String name;
    @NonNull
    public final String address;
    @NonNull
    public final Context context;

    public BluetoothPrinter(@NonNull Context context, @Nullable String name, @NonNull String address) {
        // Keeps the application context, so a printer that outlives a screen does not hold on to
        // an activity.
        this.context = context.getApplicationContext();
        // A null or empty name falls back to the address, so messages built from name always show
        // something.
        this.name = name == null || name.isEmpty() ? address : name;
        this.address = address;
    }

    /**
     * The list order is the try order: secure socket, then insecure, then the reflective channel-1
     * socket. connectFirstReachable walks this list up to twice.
     */
    public static ArrayList createSocketFactories(BluetoothDevice device) {
        ArrayList list = new ArrayList();
        list.add(new RfcommSocketFactory(device, 0));
        list.add(new RfcommSocketFactory(device, 1));
        list.add(new RfcommSocketFactory(device, 2));
        return list;
    }

    @Override
    public String describe() {
        return "Bluetooth printer " + name;
    }

    @Override
    public int getPaperWidth() {
        // 0 is neither 58 nor 80, so StatusTask uses the saved width or a guess from the type.
        return 0;
    }

    @Override
    public boolean hasCashDrawer() {
        // Always true, so DrawerTask lets drawer pulses through over Bluetooth.
        return true;
    }

    @NonNull
    public BluetoothDevice findPairedDevice() throws PrinterException {
        String problem;
        // A result other than 0 (PERMISSION_GRANTED) means BLUETOOTH_CONNECT has not been granted.
        // Below API 31 the check is skipped.
        if (Build.VERSION.SDK_INT >= 31 && this.context.checkSelfPermission("android.permission.BLUETOOTH_CONNECT") != 0) {
            problem = "Bluetooth permission is off for this app. Open Printer setup and allow \"Nearby devices\".";
        } else {
            BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService("bluetooth");
            BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
            if (adapter == null) {
                problem = "This device has no Bluetooth.";
            } else if (!adapter.isEnabled()) {
                problem = "Bluetooth is turned off. Turn it on and try again.";
            } else {
                problem = null;
            }
        }
        if (problem != null) {
            throw new PrinterException(problem);
        }
        // The adapter is fetched again. It is not null here, because a null adapter would have set
        // problem and thrown above.
        BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService("bluetooth");
        BluetoothAdapter adapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // Addresses are matched ignoring case, so a stored lower-case address still finds
                // the device.
                if (device.getAddress().equalsIgnoreCase(this.address)) {
                    return device;
                }
            }
        } catch (SecurityException e) {
            throw new PrinterException("Bluetooth permission is off for this app. Open Printer setup and allow \"Nearby devices\".", e);
        }
        throw new PrinterException(this.name + " is not paired with this device. Pair it in Android Bluetooth settings, then choose it again in Printer setup.");
    }

    @Override
    public void openCashDrawer(int connector) throws PrinterException {
        // The pulse goes through the full write path, so it needs a paired, reachable printer like
        // any print job.
        write(PrinterUtils.drawerPulse(connector));
    }

    @Override
    public void write(byte[] data) throws PrinterException {
        String deviceName = this.name;
        // Throws before any connect attempt if Bluetooth is unavailable or the device is not
        // paired.
        BluetoothDevice device = findPairedDevice();
        BluetoothSocket socket;
        try {
            // Blocks for up to about 25 seconds while the factories are tried; the target of the
            // returned holder is the connected socket.
            socket = (BluetoothSocket) PrinterUtils.connectFirstReachable(createSocketFactories(device), new IntCallback(3), new IntCallback(4), executor).target;
        } catch (InterruptedIOException e) {
            // Keeps the thread's interrupt status set, so callers further up see the interrupt and
            // not only the exception.
            Thread.currentThread().interrupt();
            throw new PrinterException("Printing was interrupted.");
        } catch (IOException e) {
            // Covers every connect failure, including the timeout IOException built in
            // connectFirstReachable.
            throw new PrinterException("Could not connect to " + deviceName + ". Check that it is on, close to this device, and not connected to another phone.", e);
        } catch (SecurityException e) {
            throw new PrinterException("Bluetooth permission is off for this app. Open Printer setup and allow \"Nearby devices\".", e);
        }
        try {
            OutputStream outputStream = socket.getOutputStream();
            int offset = 0;
            while (offset < data.length) {
                // At most 256 bytes go out per write, with a 25 ms pause between writes and none
                // after the last. For example, 600 bytes go out as 256, 256 and 88 with two
                // pauses, about 50 ms in all.
                int len = Math.min(256, data.length - offset);
                outputStream.write(data, offset, len);
                offset += len;
                if (offset < data.length) {
                    try {
                        Thread.sleep(25L);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // An interrupt during a pause becomes an IOException, so it is caught
                        // below and reported with the stopped-answering message rather than the
                        // interrupted one.
                        throw new IOException("Interrupted while printing", e);
                    }
                }
            }
            outputStream.flush();
            // Waits 600 ms after the flush before the finally block closes the socket; this time
            // counts toward the caller's timeout.
            Thread.sleep(600L);
        } catch (IOException e) {
            throw new PrinterException(deviceName + " stopped answering while printing. Check the paper and the printer, then print again if the receipt is incomplete.", e);
        } catch (InterruptedException e) {
            // Reached only from the 600 ms sleep, because the chunk pauses turn their interrupt
            // into an IOException first.
            Thread.currentThread().interrupt();
            throw new PrinterException("Printing was interrupted.");
        } finally {
            try {
                // Runs on success and on every failure after connecting. A close error is ignored
                // so that it cannot replace the exception already thrown.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public PrintResult testConnection() {
        try {
            // Only confirms permission, adapter state and pairing. No socket is opened, so a
            // paired printer that is switched off still passes.
            findPairedDevice();
            return new PrintResult(true, (String) null);
        } catch (PrinterException e) {
            return new PrintResult(false, e.getMessage());
        }
    }
}
