package app.printer;

import static live.innovatehub.landos.pos.setup.PrinterSetupActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import androidx.emoji2.text.PrinterChoice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import ui.host.HostConfig;
import viewsupport.IntCallback;
import woyou.aidlservice.jiuiv5.PrintServiceBinder;
import woyou.aidlservice.jiuiv5.WoyouPrintService;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    static final byte[] PULSE = {27, 112, 0, 25, (byte) 250};
    static final String ADDRESS = "00:11:22:33:44:55";
    final Application app = RuntimeEnvironment.getApplication();
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    ServerSocket server;
    Thread acceptor;

    @Implements(UsbDeviceConnection.class)
    public static class Connection extends ShadowUsbDeviceConnection {
        static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        @Override
        @Implementation
        protected boolean releaseInterface(UsbInterface usbInterface) {
            try {
                sent.write(drain(getOutgoingDataStream()));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return super.releaseInterface(usbInterface);
        }
    }

    @Before
    public void setUp() {
        HostConfig.instance = null;
        PrintServiceBinder.install(null);
    }

    @After
    public void tearDown() throws IOException {
        PrintServiceBinder.install(null);
        if (server != null) server.close();
    }

    PrinterController controller() {
        return HostConfig.create(app).controller;
    }

    static void assertMessage(String message, ThrowingRunnable action) {
        assertEquals(message, assertThrows(PrinterException.class, action).getMessage());
    }

    static String status(PrinterSetupActivity a, String start) throws InterruptedException {
        waitFor(() -> a.statusText.getText().toString().startsWith(start));
        return a.statusText.getText().toString();
    }

    static byte[] drain(InputStream in) throws IOException {
        byte[] bytes = new byte[in.available()];
        return Arrays.copyOf(bytes, Math.max(0, in.read(bytes)));
    }

    static boolean endsWith(byte[] bytes, byte[] end) {
        return bytes.length >= end.length && Arrays.equals(Arrays.copyOfRange(bytes, bytes.length - end.length, bytes.length), end);
    }

    static String page(byte[] bytes) {
        return new String(bytes, StandardCharsets.US_ASCII);
    }

    void startServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = acceptor = new Thread(() -> {
            try {
                while (true) {
                    try (Socket socket = server.accept()) {
                        socket.setSoTimeout(5000);
                        byte[] bytes = socket.getInputStream().readAllBytes();
                        received.write(bytes, 0, bytes.length);
                    }
                }
            } catch (IOException closed) {
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    BluetoothDevice pairedPrinter() {
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(adapter).setBondedDevices(Set.of(device));
        return device;
    }

    @Test
    public void networkPrinter() throws Exception {
        startServer();
        int port = server.getLocalPort();
        controller().preferences.saveConfig(new PrinterChoice(3, null, null, "127.0.0.1", port, 80));
        PrinterSetupActivity a = open();
        assertEquals("READY  Network printer 127.0.0.1:" + port + "\nPaper 80 mm  |  cash drawer: yes", status(a, "READY"));
        assertEquals("Test page sent.", press(a, "Print a test page"));
        assertEquals("Cash drawer opened.", press(a, "Open the cash drawer"));
        waitFor(() -> endsWith(received.toByteArray(), PULSE));
        byte[] bytes = received.toByteArray();
        assertTrue(page(bytes).contains("Printer test\n"));
        assertTrue(page(bytes).contains("Via: NETWORK\n"));
        assertTrue(endsWith(bytes, PULSE));

        server.close();
        acceptor.join(5000);
        assertMessage("The printer at 127.0.0.1:" + port + " refused the connection. Check that it is on and that the port is right (usually 9100).",
                () -> controller().printBytes(new byte[]{10}));
        assertEquals("Can't find the network printer \"till\". Check the address in Printer setup.",
                new NetworkPrinter(9100, "till").describeError(new UnknownHostException("till")));
    }

    @Test
    public void bluetoothPrinter() throws Exception {
        BluetoothDevice device = pairedPrinter();
        shadowOf(device).setName("PT-210");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.SERVICE_UUID);
        controller().preferences.saveConfig(new PrinterChoice(2, "PT-210", ADDRESS, null, 9100, 58));
        PrinterSetupActivity a = open();
        assertEquals("READY  Bluetooth printer PT-210\nPaper 58 mm  |  cash drawer: yes", status(a, "READY"));
        assertEquals("Test page sent.", press(a, "Print a test page"));
        assertTrue(page(drain(shadowOf(socket).getOutputStreamSink())).contains("Via: BLUETOOTH\n"));
        ShadowBluetoothDevice.reset();
        socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.SERVICE_UUID);
        assertEquals("Cash drawer opened.", press(a, "Open the cash drawer"));
        assertArrayEquals(PULSE, drain(shadowOf(socket).getOutputStreamSink()));
    }

    @Test
    @Config(shadows = Connection.class)
    public void usbPrinter() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice device = usbDevice("XP-80C", 0x0416, 7, 0x01);
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        controller().preferences.saveConfig(new PrinterChoice(4, "Maker XP-80C", "0416:5011", null, 9100, 80));
        PrinterSetupActivity a = open();
        assertEquals("READY  USB printer Maker XP-80C\nPaper 80 mm  |  cash drawer: yes", status(a, "READY"));
        assertEquals("Test page sent.", press(a, "Print a test page"));
        assertTrue(page(Connection.sent.toByteArray()).contains("Via: USB\n"));
        Connection.sent.reset();
        assertEquals("Cash drawer opened.", press(a, "Open the cash drawer"));
        assertArrayEquals(PULSE, Connection.sent.toByteArray());

        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        assertMessage("This app is not allowed to use Maker XP-80C yet. Open Printer setup, choose the printer and allow it.",
                () -> controller().openCashDrawer(0));
        shadowOf(usb).removeUsbDevice(device);
        assertMessage("Maker XP-80C is not plugged in. Check the cable and that the printer is switched on.",
                () -> controller().openCashDrawer(0));
    }

    @Test
    public void sunmiPrinter() throws Exception {
        WoyouPrintService service = new WoyouPrintService("T2", 58);
        PrintServiceBinder.install(service);
        PrinterSetupActivity a = open();
        assertEquals("SUNMI", controller().preferences.preferences.getString("transport", null));
        assertEquals("READY  Sunmi built-in printer T2\nPaper 58 mm  |  cash drawer: yes", status(a, "READY"));
        assertEquals("Test page sent.", press(a, "Print a test page"));
        assertTrue(page(service.received()).contains("Via: SUNMI\n"));
        assertEquals("Cash drawer opened.", press(a, "Open the cash drawer"));
        assertTrue(endsWith(service.received(), PULSE));

        service.state = 4;
        assertEquals("The printer is out of paper. Load a new roll and try again.", press(a, "Print a test page"));
        assertEquals("NOT READY  Sunmi built-in printer T2\nPaper 58 mm  |  cash drawer: yes\nThe printer is out of paper. Load a new roll and try again.",
                status(a, "NOT"));
    }

    @Test
    public void noDrawerWithoutAPrinter() {
        assertMessage("No printer is set up on this device, so there is no cash drawer to open.", () -> controller().openCashDrawer(0));
    }

    @Test
    public void bluetoothProblems() {
        BluetoothPrinter printer = new BluetoothPrinter(app, "PT-210", ADDRESS);
        assertEquals("Bluetooth permission is off for this app. Open Printer setup and allow \"Nearby devices\".", printer.testConnection().message);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        assertEquals("Bluetooth is turned off. Turn it on and try again.", printer.testConnection().message);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals("PT-210 is not paired with this device. Pair it in Android Bluetooth settings, then choose it again in Printer setup.",
                printer.testConnection().message);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("This device has no Bluetooth.", printer.testConnection().message);
    }

    @Test
    public void connectFirstReachableFallsBackThenGivesUp() throws Exception {
        BluetoothDevice device = pairedPrinter();
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothPrinter.SERVICE_UUID);
        IOException refused = new IOException("refused");
        shadowOf(socket).setConnectException(refused);
        socket.close();
        BluetoothSocket fallback = (BluetoothSocket) PrinterUtils.connectFirstReachable(BluetoothPrinter.createSocketFactories(device),
                new IntCallback(3), new IntCallback(4), BluetoothPrinter.executor).target;
        assertNotSame(socket, fallback);
        assertTrue(fallback.isConnected());
        ArrayList<RfcommSocketFactory> secureOnly = new ArrayList<>(Set.of(new RfcommSocketFactory(device, 0)));
        long start = System.currentTimeMillis();
        assertSame(refused, assertThrows(IOException.class, () -> PrinterUtils.connectFirstReachable(
                secureOnly, new IntCallback(3), new IntCallback(4), BluetoothPrinter.executor)));
        assertTrue(System.currentTimeMillis() - start >= 400);
    }
}
