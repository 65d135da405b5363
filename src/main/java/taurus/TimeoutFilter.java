package taurus;

import com.laiwang.protocol.core.Request;

/**
 * A before-filter of an IDL call: sets the time the request may take before it is given up.
 */
public class TimeoutFilter {

    private long timeoutMs;

    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** Applies the filter to the request of the call; a timeout of 0 or less leaves it alone. */
    public void apply(Request.Builder builder) {
        if (builder != null && timeoutMs > 0) {
            builder.timeout((int) Math.min(Integer.MAX_VALUE, timeoutMs));
        }
    }
}
