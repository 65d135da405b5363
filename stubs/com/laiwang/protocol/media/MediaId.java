/*
 * Stand-in for the media-id part of the laiwang protocol client (com.laiwang.protocol.media): the
 * fields a media id carries (kind, image size, byte size, sequence and file extension). The
 * stand-in keeps them inside the id itself, so an id decodes without asking a media server.
 */
package com.laiwang.protocol.media;

public class MediaId {

    private final MediaType type;
    private final int width;
    private final int height;
    private final long size;
    private final long sequence;
    private final String extType;

    public MediaId(MediaType type, int width, int height, long size, long sequence, String extType) {
        this.type = type == null ? MediaType.UNKNOWN : type;
        this.width = width;
        this.height = height;
        this.size = size;
        this.sequence = sequence;
        this.extType = extType;
    }

    public MediaType getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getSize() {
        return size;
    }

    public long getSequence() {
        return sequence;
    }

    /**
     * The file extension (jpg, png, mp4, ...) without the dot; null when the id has none.
     */
    public String getExtType() {
        return extType;
    }

    /**
     * The media id string ("@" and the encoded fields) of this id.
     */
    public String toMediaIdString() {
        return MediaIdManager.encode(this);
    }

    @Override
    public String toString() {
        return toMediaIdString();
    }
}
