package ui.host;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import validation.AddressException;

/** The saved store address ("address" in the "host" preferences). */
public abstract class HostSettings {
    public static final String USUAL_ADDRESS = "https://pos.storefront.example";
    /** The store hosts this app opens. */
    public static final List<String> HOSTS = Arrays.asList("pos.storefront.example,pos.company.example".split(","));
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("host", Context.MODE_PRIVATE);
    }

    /** The saved address, or the usual one when none is saved. */
    public static String getStoreAddress(Context context) {
        return prefs(context).getString("address", USUAL_ADDRESS);
    }

    /**
     * Saves address as "https://" and its host. It must be one of HOSTS, typed exactly, with or
     * without "https://" and a closing "/"; anything else is refused with a message for the form.
     */
    public static void saveAddress(Context context, String address) throws AddressException {
        String host = address == null ? "" : address.trim();
        if (host.toLowerCase(Locale.ROOT).startsWith("https://")) host = host.substring(8);
        if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
        host = host.toLowerCase(Locale.ROOT);
        if (host.isEmpty()) {
            throw new AddressException("Type the address the owner gave you.");
        }
        if (!HOSTS.contains(host)) {
            throw new AddressException("This app does not open " + host + ". Type it exactly as given, for example "
                    + HOSTS.get(HOSTS.size() - 1) + ".");
        }
        prefs(context).edit().putString("address", "https://" + host).commit();
        HostConfig.instance = null;
    }
}
