package com.alibaba.doraemon.image;

import java.io.ByteArrayInputStream;

/**
 * The bytes of one loaded image, readable as a stream and re-readable with {@link #reset()}.
 */
public class ImageInputStream extends ByteArrayInputStream {

    private final String mUrl;

    public ImageInputStream(byte[] data, String url) {
        super(data);
        mUrl = url;
    }

    /** Number of bytes of the image. */
    public int length() {
        return count;
    }

    /** All bytes of the image (a copy). */
    public byte[] getBytes() {
        byte[] copy = new byte[count];
        System.arraycopy(buf, 0, copy, 0, count);
        return copy;
    }

    public String getUrl() {
        return mUrl;
    }
}
