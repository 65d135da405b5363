// Stand-in for the face SDK's native layer: a face picture handed to its detectors, read from a
// file path.
package com.alibaba.security.biometrics.jni.face;

import android.content.Context;

public class FaceImage {

    private final String path;

    public FaceImage(Context context, String path) {
        this.path = path;
    }
}
