// Stand-in for the face SDK's native layer: a face picture handed to its detectors, read from a
// file path.
package com.alibaba.security.biometrics.jni.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FaceImage {

    private final String path;
    private Bitmap bitmap;

    public FaceImage(Context context, String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** The picture, decoded on first use; null when the file can't be read. */
    public Bitmap getBitmap() {
        if (bitmap == null && path != null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }
}
