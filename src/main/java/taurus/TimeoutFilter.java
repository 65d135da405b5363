package taurus;

import com.laiwang.protocol.core.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A before-filter of an IDL call: sets the time the request may take before it is given up, and
 * the headers it carries besides the usual ones.
 */
public class TimeoutFilter implements RequestFilter {

    private long timeoutMs;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Adds a header to the request; a later value of the same name replaces the earlier. */
    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Applies the filter to the request of the call; a timeout of 0 or less leaves it alone. */
    public void apply(Request.Builder builder) {
        if (builder != null && timeoutMs > 0) {
            builder.timeout((int) Math.min(Integer.MAX_VALUE, timeoutMs));
        }
        if (builder != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }

    @Override
    public void filter(RequestContext3 context) {
        apply(context.getRequestBuilder());
    }
}
