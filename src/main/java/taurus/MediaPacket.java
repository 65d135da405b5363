package taurus;

/**
 * A media packet with its sequence number.
 *
 */
public class MediaPacket {
    /**
     * sequence is 0 until set; payload is shared by reference.
     */
    public int sequence;
    public byte[] payload;
}
