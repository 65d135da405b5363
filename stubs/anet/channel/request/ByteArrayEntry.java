// Stand-in for the network SDK's byte-array request body (outside SDK, not served).
package anet.channel.request;

/**
 * A request body held as bytes already encoded in the request's charset.
 */
public class ByteArrayEntry {

    private final byte[] bytes;

    public ByteArrayEntry(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
