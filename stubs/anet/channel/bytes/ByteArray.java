// Stand-in for the network SDK's response data chunk (outside SDK, not served): a buffer and how much of it is filled.
package anet.channel.bytes;

public class ByteArray {

    private final byte[] buffer;
    private final int dataLength;

    public ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    public static ByteArray wrap(byte[] bytes) {
        return new ByteArray(bytes, bytes.length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getDataLength() {
        return dataLength;
    }
}
