/*
 * Turns a host name into a list of IP address strings, first through the platform resolver and,
 * only if that yields nothing, through an HTTP DNS lookup against a fixed endpoint. Addresses from
 * the platform resolver can be filtered by fetching /proof.html from each one and keeping those
 * that answer with a welcome page. Every HTTP call here clears translateDomain so that
 * StatHttpClient does not route it back through HostResolver, which calls resolve and would
 * otherwise recurse.
 */
package taurus;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DnsResolver {

    public static List<String> resolveViaHttpDns(String host) {
        // The host is appended without encoding; the endpoint answers with addresses separated by
        // semicolons, so a body of "a;b" yields [a, b].
        String httpDnsUrl = "http://119.29.29.29/d?dn=" + host;

        StatHttpRequest httpRequest = new StatHttpRequest(httpDnsUrl);
        httpRequest.translateDomain = false;
        StatHttpResponse httpResponse = StatHttpClient.getInstance().send(httpRequest);

        List<String> response = new ArrayList<String>();
        // A null response, which send returns on any failure, or an empty body leaves the empty
        // list.
        if (httpResponse != null && !StatUtils.isEmpty(httpResponse.body)) {
            String[] array = httpResponse.body.split(";");
            if (array != null) {
                if (array.length > 0) {
                    response = Arrays.asList(array);
                }
            }
        }
        return response;
    }

    public static List<String> resolveLocal(String host, int port) {
        List<String> ips = new ArrayList<String>();
        try {
            // Hosts outside a non-empty proof list are taken without a reachability check
            boolean needPing = !(StatState.dynamicParam != null && !StatUtils.isEmpty(StatState.dynamicParam.proofHosts) && !StatState.dynamicParam.proofHosts.contains(host));

            // An unresolvable name throws here; the catch below then returns the list built so
            // far, usually empty, so resolve falls back to HTTP DNS.
            InetAddress[] inetAddresses = InetAddress.getAllByName(host);
            int size = inetAddresses == null ? 0 : inetAddresses.length;

            for (int index = 0; index < size; index++) {
                InetAddress inetAddress = inetAddresses[index];
                String ip = inetAddress.getHostAddress();

                // Each address costs one HTTP request, made one after another, so a host with
                // several addresses waits for every probe in turn.
                if (needPing) {
                    boolean reachable = isHostReachable(ip, port);
                    if (reachable) {
                        ips.add(ip);
                    }
                }
                else {
                    ips.add(ip);
                }
            }
        }
        catch (Exception e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
        return ips;
    }

    public static List<String> resolve(String host, int port) {
        List<String> ips = null;
        try {
            ips = resolveLocal(host, port);
            // HTTP DNS is consulted only when no local address survived; ips ends up null only if
            // something in this block throws.
            if (StatUtils.isEmpty(ips)) {
                ips = resolveViaHttpDns(host);
            }
        }
        catch (Exception e) {
            StatLogger.logDebugWithException(e.getMessage(), e);
        }
        return ips;
    }


    /**
     * Check if host is reachable.
     *
     * @param host is the ip address of host to check
     * @param port is the port of address to check
     * @return true if host is reachable, otherwise false
     */
    private static boolean isHostReachable(String host, int port) {
        // IPv6 literals contain ':' and need brackets in a URL, so "::1" with port 8080 becomes
        // "[::1]:8080"; a port of -1, which HostResolver passes when the URL had none, adds
        // nothing.
        if (host.indexOf(':') >= 0) {
            host = "[" + host + "]";
        }
        if (port > 0) {
            host = host + ":" + port;
        }
        StatLogger.logDebug("proof url is : {}", String.format("http://%s/proof.html", host));
        StatHttpRequest request = new StatHttpRequest(String.format("http://%s/proof.html", host));
        request.translateDomain = false;
        StatHttpResponse response = StatHttpClient.getInstance().send(request);

        // Reachable means status 200 and a body that contains "welcome" anywhere.
        return response != null && response.statusCode == 200 && !StatUtils.isEmpty(response.body) && response.body.indexOf("welcome") >= 0;
    }
}
