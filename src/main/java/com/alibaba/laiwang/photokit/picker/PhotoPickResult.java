package com.alibaba.laiwang.photokit.picker;

import java.io.Serializable;

/**
 * One item picked in the album, as the album hands it back: its type (0 image, 1 video), the path
 * to send (url: the compressed or converted file, else the original), the original path and
 * whether url is a compressed copy.
 */
public class PhotoPickResult implements Serializable {
    public int type;
    public String url;
    public String originUrl;
    public boolean isCompressed;
}
