package sdk.core.net.http;

/**
 * Holds a request's status code, body bytes and any throwable.
 */
public class Response {
	public int code;
    public byte[] data;
	public Throwable error;
}
