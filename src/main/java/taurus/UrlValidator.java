package taurus;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Tells whether a string is an absolute http or https URL with a host.
 */
public final class UrlValidator {

    private UrlValidator() {
    }

    public static boolean isValid(String url) {
        if (url == null) {
            return false;
        }
        try {
            URI uri = new URI(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
