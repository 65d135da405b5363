// Stand-in for the face SDK's native recapture (photo-of-a-photo) detector, a device model that
// is not here: creating it reports that the model is unavailable, so callers take their
// no-detector paths.
package com.alibaba.security.biometrics.jni.verify;

import android.content.Context;

import com.alibaba.security.biometrics.jni.face.FaceImage;

public class VerifyFaceSdkRecapDetector {

    public static final int ERROR_MODEL_UNAVAILABLE = -1;

    private float recapResult;

    private VerifyFaceSdkRecapDetector() {
    }

    public static void createInstanceAsync(Context context, PrepareListener<VerifyFaceSdkRecapDetector> listener) {
        if (listener != null) {
            listener.onFailed(ERROR_MODEL_UNAVAILABLE, "recap detector model not available");
        }
    }

    public void inference(byte[] data, int width, int height, int rotation) {
    }

    public void release() {
    }

    public float getRecapResult() {
        return recapResult;
    }

    public float[] calculateSimilarityScore(FaceImage faceImage1, FaceImage faceImage2) {
        return new float[]{0.0f, -1.0f};
    }
}
