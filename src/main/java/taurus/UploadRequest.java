package taurus;

/**
 * A user-defined upload asked for by the remote log server; forward holds the bytes the server
 * asked to have sent back with the reply, or null.
 */
public class UploadRequest {
    public byte[] forward;
}
