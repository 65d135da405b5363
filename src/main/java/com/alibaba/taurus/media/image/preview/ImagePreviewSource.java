package com.alibaba.taurus.media.image.preview;

import java.io.Serializable;

/**
 * An image for the image previewer: a local file (type 1), a remote url (type 2), or an app
 * resource (any other type, the path holding the resource id); with the rotation of local files.
 */
public class ImagePreviewSource implements Serializable {
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_REMOTE = 2;

    private int sourceType;
    private String path;
    private int orientation;

    public static ImagePreviewSource obtain(int sourceType, String path) {
        return obtain(sourceType, path, 0);
    }

    /** orientation is the rotation in degrees (0, 90, 180, 270). */
    public static ImagePreviewSource obtain(int sourceType, String path, int orientation) {
        ImagePreviewSource source = new ImagePreviewSource();
        source.sourceType = sourceType;
        source.path = path;
        source.orientation = orientation;
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getPath() {
        return path;
    }

    public int getOrientation() {
        return orientation;
    }

    /** The resource id of a resource image; 0 when the path is not one. */
    public int getResId() {
        try {
            return path == null ? 0 : Integer.parseInt(path);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
