package sdk.core.net.http;

/**
 * Holds a request's status code, body bytes and any throwable.
 */
public class Response {
	public int code;
	/** 1 once the server answered with a 2xx status and its body was read. */
	public int status;
    public byte[] data;
	public Throwable error;
}
