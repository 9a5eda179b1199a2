/*
 * Shows a setup page for picking the device's printer kind, the exact printer, the paper width and
 * a few device options, then checks the choice and stores it. onCreate loads the saved choice into
 * the public fields, registers a result launcher and a USB broadcast receiver, and ends by calling
 * buildPage. buildPage throws away every view and rebuilds the whole column from those fields, so
 * the fields, not the views, hold the state. Each click listener made here is given this activity,
 * and typed network values are copied out by readInputFields before old views are dropped.
 * savePrinter turns the fields into one PrinterChoice after checking what the chosen kind needs,
 * and refreshStatus then reports on the background executor.
 */
package live.innovatehub.landos.pos.setup;

import viewsupport.ViewHelper;
import viewsupport.LegacyController;
import viewsupport.ControllerApi26;
import viewsupport.IntCallback;
import viewsupport.ControllerApi30;
import viewsupport.ControllerApi35;

import listeners.PrinterSelectClickListener;
import listeners.KeepScreenOnListener;
import listeners.PrinterOptionClickListener;
import listeners.PrinterSetupClickListener;
import listeners.UsbPermissionClickListener;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.emoji2.text.RoleHolder;
import androidx.emoji2.text.PrinterChoice;
import androidx.fragment.app.Codes;
import androidx.fragment.app.ResultContract;

import ui.host.HostConfig;

import app.compat.UsbReceiver;
import app.compat.BaseActivity;
import app.compat.ActionRunnable;

import systembars.SystemBars;


import app.printer.PrinterCandidate;
import app.printer.PrinterCandidateComparator;
import app.printer.PrinterUtils;
import printer.UsbPrinters;

import results.SetupResultCallback;

import ui.ReceiverPermission;
import ui.Views;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lets the owner choose and test the printer this device uses, and set a few device options.
 */
public class PrinterSetupActivity extends BaseActivity {
    /**
     * Created in onCreate before anything else reads it; supplies the printer controller, the
     * executor, the preferences, the home address and the bridge flag used below.
     */
    public HostConfig settings;

    /**
     * Printer kind as used throughout: 1 built-in, 2 Bluetooth, 3 network, 4 USB, 5 no printer,
     * matching the option ids in buildPage.
     */
    public int printerType;
    /** Name of the chosen Bluetooth printer. */
    public String bluetoothPrinterName;

    /** The chosen Bluetooth printer's address; null when none is. */
    public String bluetoothAddress;
    /** Label of the chosen USB printer, shown to the owner. */
    public String usbPrinterName;
    /** The chosen USB printer's vendor and product id, as formatted by PrinterUtils. */
    public String usbPrinterId;
    /**
     * 0 means no width chosen (shown as Automatic for the built-in printer); otherwise 58 or 80,
     * the only widths offered.
     */
    public int paperWidth;
    /** Network printer address as the owner typed it. */
    public String printerAddress = "";
    /**
     * Kept as text so it goes into and out of the port field unchanged; parsed and range-checked
     * only in savePrinter.
     */
    public String printerPort = String.valueOf(9100);

    /**
     * Non-null only while the network section is on screen; buildPage sets both inputs to null
     * before each rebuild.
     */
    public EditText addressInput;
    /**
     * Read by readInputFields together with addressInput.
     */
    public EditText portInput;
    /**
     * The single column every section is added to; emptied and refilled by each buildPage call.
     */
    public LinearLayout contentLayout;
    /**
     * Created by buildPage; refreshStatus does nothing while it is still null.
     */
    public TextView statusText;

    /**
     * Registered in onCreate with SetupResultCallback, before the page can start any request
     * through it.
     */
    public ActivityResultLauncher permissionLauncher;

    /** Receives USB permission answers and USB devices being plugged in or out,
     * so the printer list stays in step with what is actually attached. */
    public final UsbReceiver usbReceiver = new UsbReceiver(1, this);

    /**
     * Order matters here: settings must exist before the saved choice is read, and contentLayout
     * must exist before buildPage fills it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later read of controller, prefs, executor or homeUrl goes through this object.
        this.settings = HostConfig.create(this);
        SystemBars.apply(getWindow());
        setTitle("Printer setup");

        // Only one pair of name fields is filled from storage: USB for kind 4, Bluetooth for every
        // other kind, so the other pair starts null.
        PrinterChoice chosen = this.settings.controller.loadPrinterConfig();
        this.printerType = chosen.type;
        /* d holds the label and e the identity, read back by the kind that filled them. */
        if (this.printerType == 4) {
            this.usbPrinterName = chosen.name;   // label
            this.usbPrinterId = chosen.address;     // identity
        } else {
            this.bluetoothPrinterName = chosen.name;
            this.bluetoothAddress = chosen.address;
        }
        this.paperWidth = chosen.paperWidth;
        // A null host leaves printerAddress as the empty string, which keeps the pattern check in
        // savePrinter from running on null.
        if (chosen.host != null) this.printerAddress = chosen.host;
        this.printerPort = String.valueOf(chosen.port);

        // The launcher is only created here; it is used later by whatever asks for a permission.
        this.permissionLauncher = this.registerForResult(new SetupResultCallback(this), new ResultContract(2));

        /* A plain padded column in a scroll view. */
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(-265249);
        // Lets a short page still fill the full screen height.
        scroll.setFillViewport(true);
        this.contentLayout = new LinearLayout(this);
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp of padding on every side of the column, converted to pixels for this screen.
        int pad = Views.dp(this, 20.0F);
        this.contentLayout.setPadding(pad, pad, pad, pad);
        // The column wraps its height so the scroll view can scroll it when it grows longer than
        // the screen.
        scroll.addView(this.contentLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);

        /* The window insets controller is picked by Android version. */
        Window window = getWindow();
        // The same version ladder picks the controller class: 35 and up, 30 and up, 26 and up, or
        // the legacy one.
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new ControllerApi35(window) : sdk >= 30 ? new ControllerApi30(window) : sdk >= 26 ? new ControllerApi26(window) : new LegacyController(window))
                .setLightStatusBars(true);
        // A second controller is built the same way for the navigation bar, also set to light.
        Window barsWindow = getWindow();
        int barsSdk = Build.VERSION.SDK_INT;
        (barsSdk >= 35 ? new ControllerApi35(barsWindow) : barsSdk >= 30 ? new ControllerApi30(barsWindow)
                : barsSdk >= 26 ? new ControllerApi26(barsWindow) : new LegacyController(barsWindow))
                .setLightNavigationBars(true);

        ViewHelper.setInsetsListener(scroll, new IntCallback(5));

        // One receiver handles the permission answer action and USB attach and detach, so a
        // plugged-in or removed printer reaches this screen.
        IntentFilter usb = new IntentFilter("live.innovatehub.biboyz.pos.USB_PERMISSION");
        usb.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usb.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From Android 13 the receiver is marked not exported; earlier versions register it with a
        // broadcast permission and a null handler, so it runs on the main thread.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(this.usbReceiver, usb, Context.RECEIVER_NOT_EXPORTED);
        } else if (Build.VERSION.SDK_INT >= 26) {
            this.registerReceiver(this.usbReceiver, usb, ReceiverPermission.get(this), null);
        } else {
            this.registerReceiver(this.usbReceiver, usb, ReceiverPermission.get(this), null);
        }

        // Built last, after settings, the layout and the receiver are all in place.
        this.buildPage();
    }

    /**
     * Pairs with the registration in onCreate; leaving it out would keep the receiver registered
     * after this screen is gone.
     */
    @Override
    public final void onDestroy() {
        this.unregisterReceiver(this.usbReceiver);
        super.onDestroy();
    }

    /** Back from Bluetooth settings or a permission answer, the status is read again. */
    @Override public final void onResume() { super.onResume(); this.refreshStatus(); }

    /**
     * An option is shown as selected when its id equals printerType; a disabled option gets no
     * click listener, so it cannot be picked.
     */
    public final void addPrinterOption(int id, String title, String description, boolean enabled) {
        View option = Views.option(this, title, description, this.printerType == id, enabled);
        if (enabled) option.setOnClickListener(new PrinterOptionClickListener(this, id, 0));
        this.contentLayout.addView(option, Views.topMargin(this, 10));
    }

    /**
     * Each field is read only while its input is on screen, so saved values survive pages that
     * have no network section; both values are trimmed.
     */
    public final void readInputFields() {
        if (this.addressInput != null) this.printerAddress = this.addressInput.getText().toString().trim();
        if (this.portInput != null) this.printerPort = this.portInput.getText().toString().trim();
    }

    public final void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The same listener class as the kind options is used, with 1 as its last argument instead of
     * 0; the cast needs Views.option to return a LinearLayout.
     */
    public final LinearLayout createWidthOption(int id, String title) {
        View option = Views.option(this, title, null, this.paperWidth == id, true);
        option.setOnClickListener(new PrinterOptionClickListener(this, id, 1));
        return (LinearLayout) option;
    }

    /** Refreshes the status line on the background executor. */
    public final void refreshStatus() {
        // The current status view is handed to the task, which runs on the executor rather than
        // the main thread.
        TextView status = this.statusText;
        if (status == null) return;
        this.settings.executor.execute(new ActionRunnable(this, 5, status));
    }

    /**
     * Typed values are read first and the inputs set to null before views are removed, so a
     * rebuild never loses what was typed and never reads detached fields later.
     */
    public final void buildPage() {
        this.readInputFields();
        this.addressInput = null;
        this.portInput = null;
        this.contentLayout.removeAllViews();
        LinearLayout view = this.contentLayout;
        view.addView(Views.text(this, "Printer setup", 30.0F, true, -15265266));
        view.addView(Views.text(this, "This choice is saved on this device only. Other tablets and phones can use different printers.", 16.0F, false, -10859198));

        /* Status line, filled in by refreshStatus(). */
        statusText = Views.text(this, "Checking the printer...", 15.0F, false, -15265266);
        statusText.setTypeface(Typeface.MONOSPACE);
        statusText.setPadding(Views.dp(this, 14.0F), Views.dp(this, 12.0F), Views.dp(this, 14.0F), Views.dp(this, 12.0F));
        statusText.setBackground(Views.panel(this, -1040));
        view.addView(statusText, Views.topMargin(this, 16));
        // Runs each time the page is rebuilt, so the status line is filled again after every
        // change.
        this.refreshStatus();

        view.addView(Views.heading(this, "Printer type"));

        // The built-in option is enabled only when the controller reports that printer, and its
        // description says which case applies.
        boolean builtInPrinter = this.settings.controller.sunmiAvailable;
        this.addPrinterOption(1, "Sunmi built-in printer",
                builtInPrinter ? "Found on this device. Recommended." : "Not found on this device.", builtInPrinter);
        // Without USB host support the USB option is shown but disabled.
        boolean hasUsb = this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        this.addPrinterOption(4, "USB printer",
                hasUsb ? "A thermal printer plugged in with a cable."
                       : "This device cannot use USB printers.", hasUsb);
        this.addPrinterOption(2, "Bluetooth printer", "A paired thermal printer.", true);
        this.addPrinterOption(3, "Network printer (Wi-Fi or LAN)",
                "Prints to an IP address, port 9100 by default.", true);
        this.addPrinterOption(5, "No printer",
                "Order slips will not print from this device.", true);

        // The USB list is rebuilt from what is attached right now, not from saved data.
        if (this.printerType == 4) {
            view.addView(Views.heading(this, "USB printers plugged in"));
            view.addView(Views.text(this, "Plug the printer into this device and switch it on. A phone or tablet with only a charging port needs a small OTG adapter.", 15.0F, false, -10859198));
            // A null manager leaves the list empty, so the loop below never runs and the not-found
            // message is shown.
            UsbManager usb = (UsbManager) this.getApplicationContext().getSystemService(USB_SERVICE);
            List<UsbDevice> devices = new ArrayList<>();
            if (usb != null) {
                /* Devices with a printer-class interface (7) come first, other usable ones after. */
                List<UsbDevice> others = new ArrayList<>();
                UsbManager manager = (UsbManager) this.getApplicationContext().getSystemService(USB_SERVICE);
                if (manager != null) {
                    for (UsbDevice device : manager.getDeviceList().values()) {
                        // Devices with no usable printer interface are skipped entirely and never
                        // listed.
                        RoleHolder printerInterface = UsbPrinters.findPrinterInterface(device);
                        if (printerInterface == null) {
                            continue;
                        }
                        // Only the interface class decides the order; within each group devices
                        // stay in the order getDeviceList returns them.
                        if (((UsbInterface) printerInterface.target).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                            devices.add(device);
                            continue;
                        }
                        others.add(device);
                    }
                    devices.addAll(others);
                }
            }
            // Becomes true when the saved USB id is among the attached devices.
            boolean matched = false;
            for (UsbDevice device : devices) {
                // Built with the same formatter as usbPrinterId, so a plain string comparison can
                // find the saved printer.
                String fieldKey = PrinterUtils.toHexPair(device.getVendorId(), device.getProductId());
                boolean allowed = usb.hasPermission(device);
                String manufacturer = null;
                String product;
                // Reading names can throw SecurityException; if the manufacturer name was already
                // read it is kept and only the product name is dropped.
                try {
                    manufacturer = device.getManufacturerName();
                    product = device.getProductName();
                } catch (SecurityException denied) {
                    product = null;
                }
                // Example: manufacturer "M " and product null give "M"; both null give " ", which
                // trims to empty and falls back to the numeric label.
                String label = ((manufacturer == null ? "" : manufacturer.trim()) + " "
                        + (product == null ? "" : product.trim())).trim();
                if (label.isEmpty()) {
                    label = "USB printer " + PrinterUtils.toHexPair(device.getVendorId(), device.getProductId());
                }
                boolean current = fieldKey.equals(this.usbPrinterId);
                // The saved name is replaced by the live label, so a later save stores the label
                // now shown.
                if (current) { matched = true; this.usbPrinterName = label; }
                View option = Views.option(this, label, allowed
                                ? "Allowed. Number " + fieldKey
                                : "Tap, then answer OK when Android asks. Number " + fieldKey,
                        current, true);
                // The listener gets the label, the id, the current permission state, the manager
                // and the device it belongs to.
                option.setOnClickListener(new UsbPermissionClickListener(this, label, fieldKey, allowed, usb, device));
                view.addView(option, Views.topMargin(this, 10));
            }
            // With nothing attached the empty message is shown; otherwise a saved printer that is
            // not attached is named, using its id when no name is known.
            if (devices.isEmpty()) {
                view.addView(Views.text(this, "No USB printer found. Check the cable and that the printer is switched on.", 16.0F, true, -15265266), Views.topMargin(this, 12));
            } else if (this.usbPrinterId != null && !matched) {
                view.addView(Views.text(this, "The printer chosen before (" + (this.usbPrinterName == null
                        ? this.usbPrinterId : this.usbPrinterName) + ") is not plugged in right now.",
                        15.0F, false, -10859198), Views.topMargin(this, 10));
            }
            View refresh = Views.button(this, "Look again", false);
            // Same listener class as the other setup buttons, told apart by the number passed in.
            refresh.setOnClickListener(new PrinterSetupClickListener(this, 2));
            view.addView(refresh, Views.topMargin(this, 10));
            /* Default 58 mm, but a name containing "80" on its own (not beside another
             * digit) suggests 80 mm. */
            if (this.paperWidth == 0) {
                // Example: "XP-80C" matches because 80 has no digit beside it, giving 80; "XP-580"
                // does not, because 5 comes before 80, giving 58; a null name gives 58.
                this.paperWidth = (this.usbPrinterName != null && this.usbPrinterName.matches(".*(?<![0-9])80(?![0-9]).*"))
                        ? 80 : 58;
            }
        }

        // The label lets the SecurityException handler leave the whole Bluetooth block at once,
        // skipping the list, and go on to the network section.
        bluetooth:
        if (this.printerType == 2) {
            view.addView(Views.heading(this, "Paired Bluetooth printers"));
            view.addView(Views.text(this, "The printer must be paired in Android's Bluetooth settings first.", 15.0F, false, -10859198));
            View bluetoothSettings = Views.button(this, "Open Bluetooth settings", false);
            bluetoothSettings.setOnClickListener(new PrinterSetupClickListener(this, 0));
            view.addView(bluetoothSettings, Views.topMargin(this, 10));
            /* From Android 12 listing the paired devices needs the "Nearby devices"
             * permission, so a missing permission is said plainly and can be asked for here. */
            if (Build.VERSION.SDK_INT >= 31
                    && this.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                view.addView(Views.text(this, "Android needs your permission to list paired printers (\"Nearby devices\").", 16.0F, true, -15265266), Views.topMargin(this, 12));
                View grant = Views.button(this, "Allow nearby devices", true);
                grant.setOnClickListener(new PrinterSetupClickListener(this, 1));
                view.addView(grant, Views.topMargin(this, 8));
            } else {
            // A missing manager or adapter is treated as no Bluetooth on this device.
            BluetoothManager bluetoothManager = (BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE);
            BluetoothAdapter bluetooth = (bluetoothManager == null) ? null : bluetoothManager.getAdapter();
            if (bluetooth == null) {
                view.addView(Views.text(this, "This device has no Bluetooth.", 16.0F, true, -15265266), Views.topMargin(this, 12));
            } else if (!bluetooth.isEnabled()) {
                view.addView(Views.text(this, "Bluetooth is turned off. Turn it on, then come back here.", 16.0F, true, -15265266), Views.topMargin(this, 12));
            } else {
                List<PrinterCandidate> found = new ArrayList<>();
                try {
                    for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                        // Devices that report no Bluetooth class get kind 0.
                        int kind = device.getBluetoothClass() == null ? 0
                                : device.getBluetoothClass().getMajorDeviceClass();
                        found.add(new PrinterCandidate(device.getName(), device.getAddress(), kind));
                    }
                } catch (SecurityException denied) {
                    view.addView(Views.text(this, "Android did not allow reading the paired devices.", 16.0F, true, -15265266), Views.topMargin(this, 12));
                    break bluetooth;
                }
                if (found.isEmpty()) {
                    view.addView(Views.text(this, "No paired devices yet. Pair the printer in Bluetooth settings (the PIN is usually 0000 or 1234).", 16.0F, true, -15265266), Views.topMargin(this, 12));
                } else {
                    // The found list is copied and the copy sorted with the candidate comparator,
                    // so found keeps the order the adapter returned.
                    List<PrinterCandidate> printers = new ArrayList<>(found);
                    Collections.sort(printers, new PrinterCandidateComparator(0));
                    for (PrinterCandidate printer : printers) {
                        /* The address identifies the printer; it is what gets saved. */
                        boolean current = printer.address.equalsIgnoreCase(this.bluetoothAddress == null ? "" : this.bluetoothAddress);
                        // An empty name is shown as "Unnamed device"; the address line under it
                        // still tells devices apart.
                        String line = printer.name.isEmpty() ? "Unnamed device" : printer.name;
                        View option = Views.option(this, line, printer.address, current, true);
                        option.setOnClickListener(new PrinterSelectClickListener(this, printer));
                        view.addView(option, Views.topMargin(this, 10));
                    }
                }
            }
            }
        }
        // The two inputs exist only in this section, which is why readInputFields checks them for
        // null.
        if (this.printerType == 3) {
            view.addView(Views.heading(this, "Network printer"));
            view.addView(Views.text(this, "Printer address (for example 192.168.1.50)", 15.0F, false, -10859198));
            this.addressInput = new EditText(this);
            this.addressInput.setSingleLine(true);
            // Text keyboard suited to addresses, with suggestions turned off so host names are not
            // changed by autocorrect.
            this.addressInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            this.addressInput.setTextSize(20.0F);
            // Filled from the field that readInputFields kept across rebuilds.
            this.addressInput.setText(this.printerAddress);
            this.addressInput.setHint("192.168.1.50");
            this.addressInput.setMinHeight(Views.dp(this, 64.0F));
            view.addView(this.addressInput, Views.topMargin(this, 6));
            view.addView(Views.text(this, "Port", 15.0F, false, -10859198), Views.topMargin(this, 12));
            this.portInput = new EditText(this);
            this.portInput.setSingleLine(true);
            // Number-only keyboard; the value is still checked as a number in savePrinter.
            this.portInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            this.portInput.setTextSize(20.0F);
            this.portInput.setText(this.printerPort);
            this.portInput.setMinHeight(Views.dp(this, 64.0F));
            view.addView(this.portInput, Views.topMargin(this, 6));
            /* Network printers default to 80 mm paper when no width is chosen. */
            if (this.paperWidth == 0) this.paperWidth = 80;

        }

        // No width section when no printer is chosen.
        if (this.printerType != 5) {
            view.addView(Views.heading(this, "Paper width"));
            LinearLayout widths = new LinearLayout(this);
            widths.setOrientation(LinearLayout.HORIZONTAL);
            // Automatic (width 0) is offered only for the built-in printer; for other kinds a 0
            // width is replaced when saving.
            if (this.printerType == 1) {
                widths.addView(this.createWidthOption(0, "Automatic"), this.createWidthLayoutParams());
            }
            widths.addView(this.createWidthOption(58, "58 mm"), this.createWidthLayoutParams());
            widths.addView(this.createWidthOption(80, "80 mm"), this.createWidthLayoutParams());
            view.addView(widths, Views.topMargin(this, 0));
            // The hint differs by kind: for the built-in printer it explains Automatic, for the
            // others it gives characters per line, 32 for 58 mm and 48 for 80 mm.
            String widthHint = this.printerType == 1
                    ? "Automatic asks the printer service. The Sunmi V3 uses 58 mm paper. Choose a width only if order slips are cut off."
                    : "58 mm paper prints 32 characters per line, 80 mm prints 48. Pick the width of the roll in the printer.";
            view.addView(Views.text(this, widthHint, 15.0F, false, -10859198), Views.topMargin(this, 8));
        }

        View save = Views.button(this, "Save this printer", true);
        // Each button below uses the same listener class with its own number: 3 save, 4 test page,
        // 5 drawer, 6 store address, 7 updates, 8 back.
        save.setOnClickListener(new PrinterSetupClickListener(this, 3));
        view.addView(save, Views.topMargin(this, 24));

        view.addView(Views.heading(this, "Try it"));
        View testPage = Views.button(this, "Print a test page", false);
        testPage.setOnClickListener(new PrinterSetupClickListener(this, 4));
        view.addView(testPage, Views.topMargin(this, 0));
        View kickDrawer = Views.button(this, "Open the cash drawer", false);
        kickDrawer.setOnClickListener(new PrinterSetupClickListener(this, 5));
        view.addView(kickDrawer, Views.topMargin(this, 12));

        view.addView(Views.heading(this, "This device"));
        Switch keepAwake = new Switch(this);
        keepAwake.setText("Keep the screen on");
        keepAwake.setTextSize(18.0F);
        keepAwake.setTextColor(-15265266);
        keepAwake.setMinHeight(Views.dp(this, 64.0F));
        // Starts from the stored "keepScreenOn" preference, false when it was never set.
        keepAwake.setChecked(this.settings.prefs.getBoolean("keepScreenOn", false));
        keepAwake.setOnCheckedChangeListener(new KeepScreenOnListener(this));
        view.addView(keepAwake, Views.topMargin(this, 0));
        view.addView(Views.text(this, "Turn this on for a terminal that stays at the counter, so it does not go to sleep between orders.", 15.0F, false, -10859198));

        view.addView(Views.heading(this, "Store"));
        view.addView(Views.text(this, "This device opens " + this.settings.homeUrl.replaceFirst("^https://", "") + ".", 16.0F, false, -15265266));
        View changeStore = Views.button(this, "Change the address", false);
        changeStore.setOnClickListener(new PrinterSetupClickListener(this, 6));
        view.addView(changeStore, Views.topMargin(this, 12));
        view.addView(Views.text(this, "Only when the owner gives the store a new address. The printer choice stays as it is.", 15.0F, false, -10859198), Views.topMargin(this, 6));

        view.addView(Views.heading(this, "App"));
        String version = "Shopfront 1.0.0 (build 1)";
        // The warning is added on a new line only when the settings report the page bridge as off.
        if (!this.settings.nativeBridgeEnabled) version += "\nPrinting from the page is off because this device's Android System WebView is too old. Update it in the Play Store or Android settings.";
        view.addView(Views.text(this, version, 15.0F, false, -10859198));
        View checkUpdates = Views.button(this, "Check for updates", false);
        checkUpdates.setOnClickListener(new PrinterSetupClickListener(this, 7));
        view.addView(checkUpdates, Views.topMargin(this, 12));

        View done = Views.button(this, "Back to Shopfront", false);
        done.setOnClickListener(new PrinterSetupClickListener(this, 8));
        view.addView(done, Views.topMargin(this, 12));
    }

    /**
     * Returns false after a toast when the chosen kind is missing something, and true once saved;
     * announce only decides whether the success toast is shown.
     */
    public final boolean savePrinter(boolean announce) {
        // Picks up any address and port typed since the last rebuild before checking them.
        this.readInputFields();
        PrinterChoice chosen;
        /* Position of the printer type: 0 Sunmi, 1 Bluetooth, 2 network, 3 USB, anything else no printer. */
        switch (Codes.toIndex(this.printerType)) {
            default:
                // No printer is saved with empty names, port 9100 and width 0.
                chosen = new PrinterChoice(5, null, null, null, 9100, 0);
                break;

            case 0:
                // The built-in printer cannot be saved unless the controller reports it; its width
                // is stored as is, so 0 keeps Automatic.
                if (!this.settings.controller.sunmiAvailable) {
                    this.showToast("The Sunmi printer was not found on this device.");
                    return false;
                }
                chosen = new PrinterChoice(1, null, null, null, 9100, this.paperWidth);
                break;

            case 1:
                // A Bluetooth printer needs a chosen address; a width of 0 is saved as 58.
                if (this.bluetoothAddress == null) {
                    this.showToast("Choose a paired Bluetooth printer first.");
                    return false;
                }
                chosen = new PrinterChoice(2, this.bluetoothPrinterName, this.bluetoothAddress, null, 9100, this.paperWidth == 0 ? 58 : this.paperWidth);
                break;

            case 2:
                if (!this.printerAddress.matches("[A-Za-z0-9.\\-]{1,253}")) {
                    this.showToast("Enter the printer's address, for example 192.168.1.50.");
                    return false;
                }
                // -1 stays when parsing fails, so "abc" or an empty field fails the range check
                // below; "9100" passes and "70000" does not.
                int port = -1;
                try { port = Integer.parseInt(this.printerPort); } catch (NumberFormatException ignored) { }
                if (port < 1 || port > 65535) {
                    this.showToast("The port must be a number from 1 to 65535 (usually 9100).");
                    return false;
                }
                // A network printer with no chosen width is saved as 80 mm.
                chosen = new PrinterChoice(3, null, null, this.printerAddress, port, this.paperWidth == 0 ? 80 : this.paperWidth);
                break;

            case 3: {
                // The saved id is parsed and formatted again, so the stored identity always comes
                // from the formatter; a null result means no USB printer is chosen.
                int[] fieldKey = PrinterUtils.parseHexPair(this.usbPrinterId);
                if (fieldKey == null) { this.showToast("Choose a USB printer first."); return false; }
                chosen = new PrinterChoice(4, this.usbPrinterName,
                        PrinterUtils.toHexPair(fieldKey[0], fieldKey[1]),
                        null, 9100, this.paperWidth == 0 ? 58 : this.paperWidth);
                break;
            }
        }

        // Written through the controller's preferences, so it applies to this device only.
        this.settings.controller.preferences.saveConfig(chosen);
        if (announce) Toast.makeText(this, "Printer saved on this device.", Toast.LENGTH_SHORT).show();
        // Shows the status of the newly saved printer.
        this.refreshStatus();
        return true;
    }

    public final LinearLayout.LayoutParams createWidthLayoutParams() {
        // Width 0 with weight 1 shares the row equally among the two or three width options; each
        // call returns a new object because every child needs its own.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        layout.rightMargin = Views.dp(this, 8.0F);
        return layout;
    }
}
