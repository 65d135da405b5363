/*
 * Rewrites a URL so that its domain is replaced by one of that domain's IP addresses, picked at
 * random among cached or freshly resolved ones. Lookups go to IpCache first and to DnsResolver on
 * a miss, and only non-empty results are cached. One instance is created lazily through the holder
 * class.
 */
package taurus;

import java.net.URI;
import java.util.List;
import java.util.Random;

public class HostResolver {

    private IpCache ipCache = new IpCache();

    private HostResolver() {
    }

    public static HostResolver getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static HostResolver instance = new HostResolver();

        private InstanceHolder() {
        }
    }


    private String pickIp(String host, int port) {
        List<String> ips = getIps(host, port);
        if (StatUtils.isEmpty(ips)) {
            return "";
        }

        String pickIp = ips.get(0);
        if (ips.size() > 1) {
            // With several addresses each has the same chance, which spreads requests across them.
            pickIp = ips.get(new Random().nextInt(ips.size()));
        }
        return pickIp;
    }


    public String rewriteHost(String url) {
        URI uri = URI.create(url);
        String host = uri.getHost();
        // A URL that already names an IP address is returned without any lookup.
        if (StatUtils.isIpAddress(host)) {
            return uri.toString();
        }

        if (!StatState.enabled) {
            return url;
        }

        try {
            String ip = pickIp(uri.getHost(), uri.getPort());
            // When resolution finds nothing the original host stays, so the request still goes out
            // by name.
            String newHost = StatUtils.isEmpty(ip) ? uri.getHost() : ip;

            // uri.getPort() is -1 when the URL has no port, and this constructor treats -1 as no
            // port.
            URI sameUri = new URI(uri.getScheme(), uri.getUserInfo(), newHost, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment());
            return sameUri.toString();
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }

        return url;
    }

    public List<String> getIps(String host, int port) {
        List<String> ips = ipCache.getIps(host);
        if (StatUtils.isEmpty(ips)) {
            ips = DnsResolver.resolve(host, port);
            if (!StatUtils.isEmpty(ips)) {
                ipCache.putIps(host, ips);
            }
        }

        return ips;
    }
}
