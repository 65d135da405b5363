package taurus;

import okhttp3.Connection;
import okhttp3.Handshake;
import okhttp3.Protocol;

/**
 * A connection a call used (OkHttp 3's Connection).
 */
public final class HttpConnection {

    private final Connection connection;

    HttpConnection(Connection connection) {
        this.connection = connection;
    }

    public Protocol protocol() {
        return connection.protocol();
    }

    /** Null for a connection without TLS. */
    public TlsHandshake handshake() {
        Handshake handshake = connection.handshake();
        return handshake == null ? null : new TlsHandshake(handshake);
    }

    public ConnectionRoute route() {
        return new ConnectionRoute(connection.route());
    }
}
