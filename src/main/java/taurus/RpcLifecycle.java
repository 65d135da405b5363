package taurus;

/**
 * Answers an RPC before it goes out: true when the request was handled here (and its callback
 * told), false to let the caller send it normally.
 */
public interface RpcLifecycle {
    boolean handleRequest(String path, byte[] body, HttpHeaders headers, RawResponseCallback<byte[]> callback);
}
