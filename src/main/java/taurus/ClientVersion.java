package taurus;

import okhttp3.internal.Version;

/**
 * The HTTP client's name and version, as sent in its User-Agent header.
 */
public final class ClientVersion {

    public static final String userAgent = Version.userAgent();

    private ClientVersion() {
    }
}
