package androidx.emoji2.text;

import java.net.URI;
import java.util.Locale;

/**
 * The store's origin rules: origin is the one origin (scheme, host and port) that the app opens
 * and that may talk to the bridge.
 */
public final class s_2 {
    public final String origin;

    public s_2(String origin) {
        this.origin = origin;
    }

    /** True when url has exactly this origin; "https://host/path" and "https://host" match. */
    public boolean c(String url) {
        if (url == null) return false;
        try {
            URI uri = new URI(url.trim());
            if (uri.getScheme() == null || uri.getHost() == null || uri.getUserInfo() != null) return false;
            String found = uri.getScheme().toLowerCase(Locale.ROOT) + "://" + uri.getHost().toLowerCase(Locale.ROOT)
                    + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
            return found.equals(origin);
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }
}
