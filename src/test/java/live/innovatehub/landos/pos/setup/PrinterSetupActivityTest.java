/*
 * Robolectric tests for PrinterSetupActivity that drive its screen by visible labels: helpers walk
 * the views under contentLayout to find TextViews, click them or their parent row, and idle the
 * main looper while background work finishes. Each test clears HostConfig.instance and the
 * installed print service, so the Sunmi, USB, Bluetooth and permission state comes only from what
 * the test sets up. Saved results are read back through loadPrinterConfig, whose type codes the
 * tests compare as plain numbers.
 */
package live.innovatehub.landos.pos.setup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.*;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.emoji2.text.PrinterChoice;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import ui.host.HostConfig;
import woyou.aidlservice.jiuiv5.PrintServiceBinder;
import woyou.aidlservice.jiuiv5.WoyouPrintService;

@RunWith(RobolectricTestRunner.class)
public class PrinterSetupActivityTest {
    static final String BT = "android.permission.BLUETOOTH_CONNECT";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HostConfig.instance = null;
        // With no print service installed the Sunmi option starts disabled; tearDown repeats this
        // so a service installed by one test does not reach the next.
        PrintServiceBinder.install(null);
    }

    @After
    public void tearDown() {
        PrintServiceBinder.install(null);
    }

    public static PrinterSetupActivity open() {
        return Robolectric.buildActivity(PrinterSetupActivity.class).setup().get();
    }

    /**
     * Depth-first pre-order walk, so the list follows child order, which the ordering assertions
     * rely on.
     */
    static void walk(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), out);
    }

    public static List<String> texts(PrinterSetupActivity a) {
        List<TextView> views = new ArrayList<>();
        walk(a.contentLayout, views);
        List<String> out = new ArrayList<>();
        // The check mark prefix is stripped so a label matches whether or not its row is selected.
        for (TextView t : views) out.add(t.getText().toString().replace("\u2713 ", ""));
        return out;
    }

    public static TextView find(PrinterSetupActivity a, String text) {
        List<TextView> views = new ArrayList<>();
        walk(a.contentLayout, views);
        // Returns the first match in tree order, or null, which tests use to assert a row is
        // absent.
        for (TextView t : views) if (t.getText().toString().replace("\u2713 ", "").equals(text)) return t;
        return null;
    }

    public static void click(PrinterSetupActivity a, String text) {
        // Option rows may carry the listener on the parent, so that is clicked when the label has
        // none; a missing label throws NullPointerException.
        View v = find(a, text);
        (v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
    }

    /**
     * Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper so posted results arrive;
     * on timeout it returns quietly and the next assertion fails.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Toasts are reset so an older one cannot end the wait; a toast starting with "Sending" is
     * skipped as progress.
     */
    public static String press(PrinterSetupActivity a, String button) throws InterruptedException {
        ShadowToast.reset();
        click(a, button);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().startsWith("Sending"));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * One configuration, one interface of the given class and one 64-byte bulk endpoint; product
     * id 0x5011 and maker "Maker" give labels like "Maker XP-80C" and numbers like 0416:5011.
     */
    public static UsbDevice usbDevice(String product, int vendorId, int interfaceClass, int endpointAddress) {
        UsbInterface usbInterface = new UsbInterface(0, 0, null, interfaceClass, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(endpointAddress, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/" + vendorId, vendorId, 0x5011, 0, 0, 0, "Maker", product, "1",
                new UsbConfiguration[]{configuration}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    static PrinterChoice saved() {
        return HostConfig.instance.controller.loadPrinterConfig();
    }

    @Test
    public void printerTypesAndNetworkFields() throws Exception {
        PrinterSetupActivity a = open();
        // Without a print service or USB host feature, Sunmi and USB are disabled, No printer is
        // selected and paper width is hidden.
        assertFalse(((View) find(a, "Sunmi built-in printer").getParent()).isEnabled());
        assertNotNull(find(a, "Not found on this device."));
        assertFalse(((View) find(a, "USB printer").getParent()).isEnabled());
        assertTrue(find(a, "No printer").isSelected());
        assertNull(find(a, "Paper width"));
        click(a, "Network printer (Wi-Fi or LAN)");
        TextView status = a.statusText;
        // The status may be set from another thread, so the test waits before checking the 80 mm
        // default and that Automatic is absent.
        waitFor(() -> status.getText().toString().equals("No printer selected."));
        assertEquals("No printer selected.", status.getText().toString());
        assertTrue(find(a, "80 mm").isSelected());
        assertNull(find(a, "Automatic"));
        // Typed address survives switching to Bluetooth, which removes the field, and back.
        a.addressInput.setText("10.0.0.7");
        click(a, "Bluetooth printer");
        assertNull(a.addressInput);
        click(a, "Network printer (Wi-Fi or LAN)");
        assertEquals("10.0.0.7", a.addressInput.getText().toString());

        // Installing a service and enabling USB host only shows after HostConfig.instance is
        // cleared and the screen reopened; Automatic width is then selected.
        PrintServiceBinder.install(new WoyouPrintService("T2", 58));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        HostConfig.instance = null;
        a = open();
        assertTrue(((View) find(a, "Sunmi built-in printer").getParent()).isEnabled());
        assertTrue(((View) find(a, "USB printer").getParent()).isEnabled());
        assertTrue(find(a, "Automatic").isSelected());
    }

    @Test
    public void bluetoothList() throws Exception {
        shadowOf(app).denyPermissions(BT);
        PrinterSetupActivity a = open();
        click(a, "Bluetooth printer");
        assertNotNull(find(a, "Android needs your permission to list paired printers (\"Nearby devices\")."));
        click(a, "Allow nearby devices");
        assertEquals(BT, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(BT);
        // The permission callback is invoked directly with the last request code and 0, the
        // granted value.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, new String[]{BT}, new int[]{0});
        assertNull(find(a, "Allow nearby devices"));
        assertNotNull(find(a, "Bluetooth is turned off. Turn it on, then come back here."));

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Each click on the Bluetooth option rebuilds the list from the current adapter shadow.
        click(a, "Bluetooth printer");
        assertNotNull(find(a, "No paired devices yet. Pair the printer in Bluetooth settings (the PIN is usually 0000 or 1234)."));

        // Addresses end in the set size at creation, so Zebra, made second, gets
        // 00:11:22:33:44:01; only Zebra gets class 0x0680.
        Set<BluetoothDevice> bonded = new HashSet<>();
        for (String name : new String[]{"Speaker", "Zebra", "Alpha"}) {
            BluetoothDevice d = adapter.getRemoteDevice("00:11:22:33:44:0" + bonded.size());
            shadowOf(d).setName(name);
            shadowOf(d).setBluetoothClass(new BluetoothClass(name.equals("Zebra") ? 0x0680 : 0x0404));
            bonded.add(d);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        click(a, "Bluetooth printer");
        List<String> texts = texts(a);
        // Expected order is Zebra, Alpha, Speaker, which differs from creation order.
        assertTrue(texts.indexOf("Zebra") < texts.indexOf("Alpha"));
        assertTrue(texts.indexOf("Alpha") < texts.indexOf("Speaker"));
        click(a, "Zebra");
        assertTrue(find(a, "Zebra").isSelected());
        assertEquals("Printer saved on this device.", press(a, "Save this printer"));
        PrinterChoice c = saved();
        assertEquals(2, c.type);
        assertEquals("Zebra", c.name);
        assertEquals("00:11:22:33:44:01", c.address);
        assertEquals(58, c.paperWidth);

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        a = open();
        click(a, "Bluetooth printer");
        assertNotNull(find(a, "This device has no Bluetooth."));
    }

    @Test
    public void usbList() throws Exception {
        // The printer starts without permission while the others have it; the class-3 device must
        // be left out and the class-7 one listed first.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice printer = usbDevice("XP-80C", 0x0416, 7, 0x01);
        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("Serial", 0x0417, 255, 0x02), true);
        shadowOf(usb).addOrUpdateUsbDevice(usbDevice("Keyboard", 0x0418, 3, 0x81), true);
        shadowOf(usb).addOrUpdateUsbDevice(printer, false);
        PrinterSetupActivity a = open();
        click(a, "USB printer");
        List<String> texts = texts(a);
        assertTrue(texts.indexOf("Maker XP-80C") < texts.indexOf("Maker Serial"));
        assertFalse(texts.contains("Maker Keyboard"));
        assertTrue(texts.contains("Tap, then answer OK when Android asks. Number 0416:5011"));

        // FLAG_NO_CREATE only looks up the USB_PERMISSION PendingIntent, so non-null proves
        // tapping requested permission.
        click(a, "Maker XP-80C");
        Intent answer = new Intent("live.innovatehub.biboyz.pos.USB_PERMISSION").setPackage(app.getPackageName());
        assertNotNull(PendingIntent.getBroadcast(a, 0, answer, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
        assertTrue(find(a, "Maker XP-80C").isSelected());

        // Granting in the shadow and then sending the broadcast plays the user answering OK;
        // idling runs the receiver.
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        app.sendBroadcast(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(a, "Allowed. Number 0416:5011"));

        // Detach names the earlier choice as missing; reattach reselects it.
        shadowOf(usb).removeUsbDevice(printer);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(a, "The printer chosen before (Maker XP-80C) is not plugged in right now."));
        shadowOf(usb).addOrUpdateUsbDevice(printer, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(find(a, "Maker XP-80C").isSelected());

        click(a, "Save this printer");
        PrinterChoice c = saved();
        assertEquals(4, c.type);
        assertEquals("Maker XP-80C", c.name);
        assertEquals("0416:5011", c.address);
    }

    @Test
    public void saveValidation() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // A saved type 1 opens the Sunmi option, which cannot be saved without a print service.
        HostConfig.create(app).controller.preferences.saveConfig(new PrinterChoice(1, null, null, null, 9100, 0));
        PrinterSetupActivity a = open();
        assertEquals("The Sunmi printer was not found on this device.", press(a, "Save this printer"));
        click(a, "Bluetooth printer");
        assertEquals("Choose a paired Bluetooth printer first.", press(a, "Save this printer"));
        click(a, "USB printer");
        assertEquals("Choose a USB printer first.", press(a, "Save this printer"));
        click(a, "Network printer (Wi-Fi or LAN)");
        a.addressInput.setText("printer one");
        assertEquals("Enter the printer's address, for example 192.168.1.50.", press(a, "Save this printer"));
        a.addressInput.setText("127.0.0.1");
        a.portInput.setText("65536");
        assertEquals("The port must be a number from 1 to 65535 (usually 9100).", press(a, "Save this printer"));
        // Both rejected saves left the stored choice unchanged.
        assertEquals(1, saved().type);
        // A loopback listener on a free port gives the network save a live address; type 3 is
        // stored with host, port and 58 mm.
        try (ServerSocket printer = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            a.portInput.setText("" + printer.getLocalPort());
            click(a, "58 mm");
            assertEquals("Printer saved on this device.", press(a, "Save this printer"));
            PrinterChoice c = saved();
            assertEquals(3, c.type);
            assertEquals("127.0.0.1", c.host);
            assertEquals(printer.getLocalPort(), c.port);
            assertEquals(58, c.paperWidth);
        }
        // Saving No printer stores type 5, and a fresh network form then shows port 9100 instead
        // of the test port.
        click(a, "No printer");
        click(a, "Save this printer");
        assertEquals(5, saved().type);
        a = open();
        click(a, "Network printer (Wi-Fi or LAN)");
        assertEquals("9100", a.portInput.getText().toString());
    }

    @Test
    public void deviceOptions() {
        // The stored address is shown by host name only.
        app.getSharedPreferences("host", 0).edit().putString("address", "https://pos.company.example").commit();
        PrinterSetupActivity a = open();
        assertNotNull(find(a, "This device opens pos.company.example."));
        click(a, "Change the address");
        assertEquals(StoreSetupActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, "Back to Shopfront");
        assertTrue(a.isFinishing());
    }
}
