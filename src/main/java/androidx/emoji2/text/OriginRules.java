package androidx.emoji2.text;

import java.net.URI;
import java.util.Locale;

/**
 * The store's origin rules: origin is the one origin (scheme, host and port) that the app opens
 * and that may talk to the bridge.
 */
public final class OriginRules {
    public final String origin;

    public OriginRules(String origin) {
        this.origin = origin;
    }

    /** True when url has exactly this origin; "https://host/path" and "https://host" match. */
    public boolean matches(String url) {
        if (url == null) return false;
        try {
            URI uri = new URI(url.trim());
            if (uri.getScheme() == null || uri.getHost() == null || uri.getUserInfo() != null) return false;
            String scheme = uri.getScheme().toLowerCase(Locale.ROOT);
            int port = uri.getPort();
            // A written-out default port (https 443, http 80) is the same origin as none.
            if (scheme.equals("https") && port == 443 || scheme.equals("http") && port == 80) port = -1;
            String found = scheme + "://" + uri.getHost().toLowerCase(Locale.ROOT) + (port == -1 ? "" : ":" + port);
            return found.equals(origin);
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }
}
