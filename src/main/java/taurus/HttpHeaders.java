package taurus;

import com.alibaba.android.ark.AIMRpcDataType;
import com.alibaba.android.ark.AIMRpcRequestHeader;

import java.util.HashMap;
import java.util.Map;

/**
 * How one IM RPC request is sent: the body type (1 a JSON/plain text body, otherwise MsgPack),
 * whether a failed request is retried, the timeout in milliseconds and the header values.
 */
public class HttpHeaders {

    public int bodyType;

    public boolean enableRetry;

    public long timeoutMs;

    public Map<String, String> headers = new HashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(int bodyType, boolean enableRetry, long timeoutMs, Map<String, String> headers) {
        this.bodyType = bodyType;
        this.enableRetry = enableRetry;
        this.timeoutMs = timeoutMs;
        if (headers != null) {
            this.headers.putAll(headers);
        }
    }

    public void add(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The engine's request header for these settings; the header values are copied.
     */
    public AIMRpcRequestHeader toHeaderMap() {
        AIMRpcRequestHeader header = new AIMRpcRequestHeader();
        header.dataType = bodyType == 1 ? AIMRpcDataType.DT_JSON : AIMRpcDataType.DT_MSGPACK;
        header.enableRetry = enableRetry;
        header.timeoutMs = timeoutMs;
        header.kvParams = new HashMap<>(headers);
        return header;
    }

    /** The header values of an HTTP message (OkHttp 3's Headers), one value a name. */
    static HttpHeaders of(okhttp3.Headers source) {
        if (source == null) {
            return null;
        }
        HttpHeaders result = new HttpHeaders();
        for (String name : source.names()) {
            result.add(name, source.get(name));
        }
        return result;
    }

    public String get(String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** One "name: value" line a header. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return text.toString();
    }
}
