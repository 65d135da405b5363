package taurus;

import okhttp3.Handshake;
import okhttp3.TlsVersion;

/**
 * The TLS handshake of a connection (OkHttp 3's Handshake).
 */
public final class TlsHandshake {

    private final Handshake handshake;

    TlsHandshake(Handshake handshake) {
        this.handshake = handshake;
    }

    public TlsVersion tlsVersion() {
        return handshake.tlsVersion();
    }
}
