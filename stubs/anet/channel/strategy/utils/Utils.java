// Stand-in for the network SDK's string/query helpers (outside SDK, not served).
package anet.channel.strategy.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class Utils {

    public static String stringNull2Empty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Encodes the entries as key=value pairs joined by '&', both sides URL-encoded in charset.
     */
    public static String encodeQueryParams(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(stringNull2Empty(entry.getValue()), charset));
        }
        return builder.toString();
    }
}
