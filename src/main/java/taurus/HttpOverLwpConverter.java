/*
 * Converts between OverLwpRequest/OverLwpResponse and LWP messages. A request becomes an
 * HttpRequestData, encoded with the "p" codec as the payload of a request to "/r/Adaptor/forward"
 * with header "dt" set to "h". A reply payload is decoded back into an HttpResponseData and copied
 * into an OverLwpResponse. Both directions report failure by returning null rather than throwing.
 */
package taurus;

import com.alibaba.dingtalk.httpagent.HttpRequestData;
import com.alibaba.dingtalk.httpagent.HttpResponseData;
import com.alibaba.dingtalk.httpagent.StringListField;
import com.laiwang.protocol.core.Request;
import com.laiwang.protocol.core.Response;

import java.util.Map;

public class HttpOverLwpConverter {
    
    public static Request toLwpRequest(final OverLwpRequest request) {
        final HttpRequestData httpRequestData = new HttpRequestData();
        httpRequestData.key = request.getMethod();
        httpRequestData.value = request.getUrl();
        httpRequestData.headers = request.getHeaders();
        httpRequestData.body = request.getBody();
        httpRequestData.enabled = request.isFollowRedirects();
        final HttpCodec codec = CodecFactory.getCodec("p");
        final Request.Builder builder = Request.request("/r/Adaptor/forward");
        builder.header("dt", "h");
        // The request's timeout, 20000 by default, becomes the LWP request timeout.
        builder.timeout(request.getTimeout());
        try {
            builder.payload(codec.encode(httpRequestData, false));
        }
        catch (Exception e) {
            // Encoding failure returns null, which HttpOverLwpClient.execute turns into
            // IllegalArgumentException.
            return null;
        }
        return builder.build();
    }
    
    public static OverLwpResponse fromLwpResponse(final Response response) {
        final HttpCodec codec = CodecFactory.getCodec("p");
        final byte[] result = response.payload();
        HttpResponseData httpResponseData = null;
        try {
            httpResponseData = codec.decode(result, HttpResponseData.class);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A decode failure is only printed and leaves this null, so the method returns null.
        if (httpResponseData != null) {
            final OverLwpResponse lwpResponse = new OverLwpResponse();
            lwpResponse.setStatusCode(toInt(httpResponseData.code));
            lwpResponse.setMessage(httpResponseData.message);
            lwpResponse.setBody(httpResponseData.payload);
            if (httpResponseData.results != null) {
                for (final Map.Entry<String, StringListField> entry : httpResponseData.results.entrySet()) {
                    final String name = entry.getKey();
                    final StringListField field = entry.getValue();
                    if (field != null) {
                        // Each header name maps to its value list as decoded; a null field drops
                        // that name.
                        lwpResponse.addHeader(name, field.values);
                    }
                }
            }
            return lwpResponse;
        }
        return null;
    }

    private static int toInt(final Integer value) {
        // A missing code becomes status 0.
        if (null == value) {
            return 0;
        }
        return value;
    }
}
