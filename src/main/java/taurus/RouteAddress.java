package taurus;

import okhttp3.Address;

/**
 * The server a route leads to (OkHttp 3's Address).
 */
public final class RouteAddress {

    private final Address address;

    RouteAddress(Address address) {
        this.address = address;
    }

    public RequestUrl url() {
        return RequestUrl.of(address.url());
    }
}
