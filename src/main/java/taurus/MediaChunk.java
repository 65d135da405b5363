package taurus;

/**
 * A chunk of media data with its type.
 *
 */
public class MediaChunk {
    /**
     * The payload array is shared by reference when assigned.
     */
    public int type;
    public byte[] payload;
}
