/*
 * Sends StatHttpRequest objects through one shared HttpClient2, first rewriting the URL host to a
 * resolved IP when translateDomain is set and then naming the original domain in the Host header.
 * send never throws: any Throwable is logged and null is returned.
 */
package taurus;

public class StatHttpClient {
    private static final HttpClient2 transport = new HttpClient2();

    private StatHttpClient() {
    }

    public static StatHttpClient getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static StatHttpClient instance = new StatHttpClient();

        private InstanceHolder() {
        }
    }

    private void prepare(StatHttpRequest request) {
        if (request.translateDomain) {
            request.url = HostResolver.getInstance().rewriteHost(request.url);

            StatLogger.logDebug("after trans domain url is: {}", request.url);
            // getHost reads originalUrl, not the rewritten url, so this is still the domain name
            // the server expects.
            String host = request.getHost();
            if (!StatUtils.isEmpty(host)) {
                request.addHeader("Host", host);
            }
        }
    }

    public StatHttpResponse send(StatHttpRequest request) {
        StatHttpResponse httpResponse = null;
        try {
            prepare(request);
            httpResponse = transport.execute(request);
        }
        catch (Throwable e) {
            StatLogger.logErrorWithException(e.getMessage(), e);
        }
        return httpResponse;
    }
}
