package ui.host;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.emoji2.text.RoleHolder;
import androidx.emoji2.text.OriginRules;

import app.printer.PrinterController;
import app.printer.SunmiPrinter;

import compat.webview.MultiTypeHolder;

import java.net.URI;
import java.util.concurrent.ExecutorService;

/**
 * The app-wide configuration, built once from the saved store address (HostSettings) and shared
 * by every screen.
 */
public final class HostConfig {
    public static HostConfig instance;

    /** The store address the app opens. */
    public final String homeUrl;
    /** The store origin: pages of it stay in the app and may use the bridge. */
    public final OriginRules origins;
    /** target the allow list, extra the store host (its https subdomains stay in the app too). */
    public final RoleHolder linkPolicy;
    public final ExecutorService executor;
    public final SharedPreferences prefs;
    public final PrinterController controller;
    public final RoleHolder updater;
    /** Set by MainActivity: whether window.LandosNative was wired into the page. */
    public boolean nativeBridgeEnabled;

    public HostConfig(Context context) {
        Context app = context.getApplicationContext();
        homeUrl = HostSettings.getStoreAddress(app);
        URI uri = URI.create(homeUrl);
        origins = new OriginRules(uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort()));
        linkPolicy = new RoleHolder(origins, 0, uri.getHost());
        executor = HostSettings.executor;
        prefs = app.getSharedPreferences("device", Context.MODE_PRIVATE);
        controller = new PrinterController(new settings.PreferencesHolder(app), new RoleHolder(app, 3, null),
                new MultiTypeHolder(13), SunmiPrinter.isAvailable(app));
        updater = new RoleHolder(new RoleHolder(app, 2, homeUrl), 1, executor);
    }

    /** The shared configuration, built on first use and again after the store address changes. */
    public static synchronized HostConfig create(Context context) {
        if (instance == null) {
            instance = new HostConfig(context);
        }
        return instance;
    }
}
