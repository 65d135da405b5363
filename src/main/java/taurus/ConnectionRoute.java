package taurus;

import java.net.InetSocketAddress;

import okhttp3.Route;

/**
 * The route a connection took: the server and the socket address it reached (OkHttp 3's Route).
 */
public final class ConnectionRoute {

    private final Route route;

    ConnectionRoute(Route route) {
        this.route = route;
    }

    public RouteAddress address() {
        return new RouteAddress(route.address());
    }

    public InetSocketAddress socketAddress() {
        return route.socketAddress();
    }
}
