package routing;

import androidx.emoji2.text.OriginRules;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/** Where a link goes: 1 in the app, 2 outside (a browser), 3 nowhere, so home opens. */
public abstract class UrlRouter {
    public static int route(OriginRules origins, String link) {
        if (link == null || link.trim().isEmpty()) return 3;
        String scheme;
        try {
            scheme = new URI(link.trim()).getScheme();
        } catch (URISyntaxException e) {
            return 3;
        }
        if (scheme == null) return 3;
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) return 3;
        return origins.matches(link) ? 1 : 2;
    }
}
