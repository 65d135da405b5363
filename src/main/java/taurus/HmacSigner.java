/*
 * Produces the X-Hmac-Auth-Signature value for one bundle's requests. getTokenFor builds a
 * newline-separated string from the HTTP method, the timestamp and nonce from the request's query
 * parameters, the path of the request host URL and a canonical query string. It then signs that
 * string with HmacUtil, using the shared API secret joined with a per-bundle key from
 * BundleMappingManager.
 */
package taurus;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class HmacSigner implements TokenProvider {

    /**
     * Shared singleton, so every signer uses the same secret.
     */
    private final HmacCredentials credentials = HmacCredentials.getInstance();
    private final String bundleId;

    public HmacSigner(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public String getTokenFor(RequestContext2 requestContext) {
        String key = BundleMappingManager.getInstance().getKeyById(bundleId);
        String canonicalizedQueryString = buildCanonicalQuery(requestContext.getParams());
        String method = "";
        // The method is taken from getRequestMethod() of the request info. Any value other than these four
        // leaves it as the empty string.
        switch (requestContext.getRequestInfo().getRequestMethod()) {

            case Get:
                method = "GET";
                break;
            case Post:
                method = "POST";
                break;
            case Put:
                method = "PUT";
                break;
            case Delete:
                method = "DELETE";
                break;
        }
        return buildStringToSign(key,
                method,
                getTimestamp(requestContext),
                getNonce(requestContext),
                Uri.parse(requestContext.getRequestInfo().getHost()).getPath(),
                canonicalizedQueryString);
    }

    private String buildStringToSign(String key, String method, String timestamp,
                                     String nonce, String resourcePath, String canonicalizedQueryString) {
        // Example: GET, timestamp 1700, nonce abc, path /v1/x and query a=1&b=2 give those five
        // lines joined by newlines; with no query, the string ends at the path with no trailing
        // newline.
        StringBuilder sb = new StringBuilder();
        sb.append(method).append('\n');
        sb.append(timestamp).append('\n');
        sb.append(nonce).append('\n');
        sb.append(resourcePath);
        if (!TextUtils.isEmpty(canonicalizedQueryString)) {
            sb .append('\n').append(canonicalizedQueryString);
        }
        // The signing key is the secret followed directly by the bundle key, with no separator.
        return HmacUtil.sign(sb.toString(), credentials.apiSecret+key);
    }

    private String getTimestamp(RequestContext2 requestContext) {
        // Timestamp and nonce come from the query parameters, so they must be placed there before
        // signing; a missing one is appended as the text null.
        return requestContext.getQueryParams().get("X-Hmac-Auth-Timestamp");
    }

    private String getNonce(RequestContext2 requestContext) {
        return requestContext.getQueryParams().get("X-Hmac-Auth-Nonce");
    }

    /**
     * Null or empty parameters give an empty string, which buildStringToSign then leaves out.
     */
    private static String buildCanonicalQuery(Map<String, Object> params) {
        if (params == null || params.size() <= 0) {
            return "";
        }

        StringBuilder canonicalized = new StringBuilder();
        // Keys are ordered case-insensitively, and keys that differ only in case collapse into one
        // entry, so only one of their values survives.
        SortedMap<String, Object> ascMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ascMap.putAll(params);

        for (Map.Entry<String, Object> entry : ascMap.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            // A list expands into one key=item pair per non-null item, with the items sorted by
            // their string form; null values and empty lists add nothing. Example: {b=[2,1], A=x}
            // gives A=x&b=1&b=2.
            if (value instanceof List) {
                List valueList = (List) value;
                if (valueList.size() <= 0) {
                    continue;
                }
                List<String> list = new ArrayList<>(valueList.size());
                for (Object item : valueList) {
                    if (item == null) {
                        continue;
                    }
                    list.add(item.toString());
                }
                // sort
                Collections.sort(list);
                for (String item : list) {
                    canonicalized.append(entry.getKey()).append("=").append(item).append('&');
                }
            } else {
                canonicalized.append(entry.getKey()).append("=").append(value).append('&');
            }
        }
        if (canonicalized.length() == 0) {
            return "";
        }
        // Drops the trailing & left by the last pair.
        return canonicalized.substring(0,canonicalized.length()-1);
    }

    @Override
    public String getToken() {
        return "X-Hmac-Auth-Signature";
    }
}
