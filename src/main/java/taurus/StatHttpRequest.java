/*
 * Holds one outgoing HTTP request: its URL, optional headers and query parameters, a type code and
 * body options, plus helpers that build the query string, append it to the URL and gzip a body.
 * The original URL is kept apart from url, which StatHttpClient may rewrite to an IP address, so
 * getHost can still report the domain.
 */
package taurus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StatHttpRequest {
    public int type = 1;
    public BodyOptions options = new BodyOptions();
    /**
     * When true, StatHttpClient replaces the host with a resolved IP; DnsResolver turns it off for
     * its own lookups and probes.
     */
    public boolean translateDomain = true;

    public String url;

    /**
     * Both maps stay null until needed; addHeader creates headers on first use.
     */
    public HashMap<String, String> headers = null;
    public HashMap<String, String> params = null;

    private String originalUrl;


    public StatHttpRequest(String url) {
        this(url, 1);
    }

    public StatHttpRequest(String url, int type) {
        this.type = type;
        this.url = url;
        originalUrl = url;
    }

    public StatHttpRequest addHeader(String header, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(header, value);
        return this;
    }


    public boolean hasUrl() {
        return !StatUtils.isEmpty(this.url);
    }

    public byte[] gzipCompress(String source) throws IOException {
        if (StatUtils.isEmpty(source)) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        GZIPOutputStream compressStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            compressStream = new GZIPOutputStream(outputStream);
            // getBytes with no argument uses the platform default charset.
            byte[] sourceBytes = source.getBytes();
            compressStream.write(sourceBytes, 0, sourceBytes.length);
            compressStream.flush();
            // finish writes the gzip trailer, so the buffer holds a complete stream only after it.
            compressStream.finish();
            return outputStream.toByteArray();
        }
        finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (compressStream != null) {
                compressStream.close();
            }
        }
    }

    public String buildQueryString() {
        // Keys and values are joined as given, without URL encoding, in HashMap iteration order,
        // so {a=1, b=2} may give "a=1&b=2".
        if (StatUtils.isEmpty(params)) {
            return "";
        }

        StringBuilder core = new StringBuilder(32);

        int index = 0;
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            index++;
            Map.Entry<String, String> entry = iterator.next();
            core.append(entry.getKey());
            core.append("=");
            core.append(entry.getValue());

            // Comparing the counter with the map size leaves out the '&' after the last pair.
            if (index != params.size()) {
                core.append("&");
            }
        }

        return core.toString();
    }

    public String getUrlWithParams() {
        String urlWithParams = this.url;
        String query = this.buildQueryString();
        if (!StatUtils.isEmpty(query)) {
            if (urlWithParams.indexOf("?") > 0) {
                urlWithParams += (urlWithParams.endsWith("?") || urlWithParams.endsWith("&") ? "" : "&") + query;
            }
            else {
                urlWithParams = urlWithParams + "?" + query;
            }
        }
        return urlWithParams;
    }


    public String getHost() {
        if (StatUtils.isEmpty(originalUrl)) {
            return "";
        }
        try {
            return new URL(originalUrl).getHost();
        }
        catch (MalformedURLException e) {
            // A malformed URL is logged and reported as an empty host.
            StatLogger.logErrorWithException(e.getMessage(), e);
            return "";
        }
    }
}
