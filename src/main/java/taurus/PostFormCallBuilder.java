/*
 * Builds the body of a POST request with normal parameters. Three sources are tried in order. A
 * Base64 "bytes-body" entry becomes the raw body and ends the method without adding a
 * Content-Type. A "single-body" entry is sent as it is. Otherwise every String or list parameter
 * is URL-encoded into key=value pairs joined by "&". The last two paths set a form-urlencoded
 * Content-Type in the request charset and encode the body in that same charset.
 */
package taurus;

import android.util.Base64;
import android.util.Pair;

import anet.channel.request.ByteArrayEntry;
import anet.channel.strategy.utils.Utils;
import anet.channel.util.ALog;

import com.alibaba.taurus.network.ParamType;
import com.alibaba.taurus.network.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PostFormCallBuilder implements ParamProcessor {

    @Override
    public boolean supports(RequestMethod requestMethod, ParamType paramType) {
        return requestMethod == RequestMethod.Post && paramType == ParamType.normal;
    }

    @Override
    public void applyParams(HttpRequest2 request, Map<String, Object> params) {
        request.setMethod("POST");
        if (params != null) {
            // The value must be a String; any other type throws ClassCastException.
            String bytesBody = (String) params.get("bytes-body");
            if (bytesBody != null) {
                try {
                    // Decoded with NO_WRAP. Bad Base64 is logged and leaves the request without a
                    // body.
                    ByteArrayEntry byteArrayEntry = new ByteArrayEntry(Base64.decode(bytesBody, Base64.NO_WRAP));
                    request.setBodyEntry(byteArrayEntry);
                } catch (Exception e) {
                    e.printStackTrace();
                    NetworkLogger.logThrowable("buildParams", "PostJsonCallBuilder setBodyEntry error", e);
                }
                // Returns whether or not decoding succeeded, so a bytes-body never falls through
                // to form encoding.
                return;
            }
        }

        String body = "";
        if (params != null && params.get("single-body") != null) {
            // The single body must be a String and is used without further encoding.
            body = (String) params.get("single-body");
        } else {
            List<Pair<String, String>> formParams = null;
            if (params != null && !params.isEmpty()) {
                formParams = new ArrayList<Pair<String, String>>();
                Iterator i = params.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) i.next();
                    Object value = entry.getValue();
                    // Only String and List values become pairs; numbers, nulls and other types are
                    // skipped.
                    if (value != null & value instanceof String) {
                        formParams.add(new Pair<String, String>(entry.getKey(), (String) value));
                    } else {
                        // Each list element becomes its own pair, so ids=[1, 2] gives
                        // "ids=1&ids=2"; the elements must be Strings.
                        if (value != null & value instanceof List) {
                            List<String> values = (List<String>) value;
                            for (String singleValue : values) {
                                formParams.add(new Pair<String, String>(entry.getKey(), singleValue));
                            }
                        }
                    }
                }
            }
            // Pairs are encoded as UTF-8 here, even though the body bytes below use the request
            // charset.
            body = formParams != null ? encodeForm(formParams, "UTF-8") : "";
        }
        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=" + request.getCharset());
        try {
            // If the charset is unsupported, the error is logged and no body is set, but the
            // Content-Type header stays.
            request.setBodyEntry(new ByteArrayEntry(body.getBytes(request.getCharset())));
        } catch (UnsupportedEncodingException e) {
            NetworkLogger.logError("buildParams", "PostFormCallBuilder setBodyEntry error");
        }

    }

    /**
     * Joins the pairs as key=value separated by "&". Pairs with a null key are skipped, and a null
     * value is sent as empty.
     */
    public static String encodeForm(List<Pair<String, String>> params, String charset) {
        if (params == null || params.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(64);

            try {
                Iterator iterator = params.iterator();

                while (iterator.hasNext()) {
                    Pair<String, String> p = (Pair) iterator.next();
                    if (p.first != null) {
                        builder.append(URLEncoder.encode(p.first, charset));
                        builder.append("=");
                        // URLEncoder turns a space into "+" and a literal "+" into "%2B", so this
                        // replace only affects spaces. For example, "a b" becomes "a%20b".
                        builder.append(URLEncoder.encode(Utils.stringNull2Empty(p.second), charset).replace("+", "%20"));
                        builder.append("&");
                    }
                }

                // Removes the "&" left after the last pair.
                builder.deleteCharAt(builder.length() - 1);
            } catch (UnsupportedEncodingException e) {
                // When the charset is unsupported, whatever was built before the failure is
                // returned.
                ALog.e("Request", "format params failed", (String) null, e, new Object[0]);
            }

            return builder.toString();
        }
    }
}
