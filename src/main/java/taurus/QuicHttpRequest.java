package taurus;

import java.util.Map;

/**
 * An HTTP request handed to the QUIC library's native query: the fields are read by the native
 * side, as with QuicNative's UploadRequest.
 */
public class QuicHttpRequest {
    public String url;
    public String method;
    public Map<String, String> headers;
    public byte[] body;
}
