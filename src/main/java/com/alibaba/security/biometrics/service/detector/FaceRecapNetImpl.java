/*
 * Wraps a detector instance that is created asynchronously, so it is usable only after prepare has
 * reported success. prepare stores the instance on success, or clears it on failure, and then
 * notifies the optional listener. inference, getRecapResult and calcSimilarScore pass their calls
 * to that instance when it exists. Without it, they do nothing or return fixed fallback values.
 * release frees the instance, after which the object behaves as if prepare had never succeeded.
 */
package com.alibaba.security.biometrics.service.detector;

import android.content.Context;

import com.alibaba.security.biometrics.jni.face.FaceImage;
import com.alibaba.security.biometrics.jni.verify.PrepareListener;
import com.alibaba.security.biometrics.jni.verify.VerifyFaceSdkRecapDetector;

import taurus.LogUtil;

/**
 * 离线翻拍检测
 */
public class FaceRecapNetImpl implements ILocalFaceRecap<FaceImage> {
    private static final String TAG = "MNNRecapNet";
    private VerifyFaceSdkRecapDetector mMNNRecapDetector;

    @Override
    public void prepare(final Context context, final OnLocalRecapPreparedListener listener) {
        VerifyFaceSdkRecapDetector.createInstanceAsync(context,
                new PrepareListener<VerifyFaceSdkRecapDetector>() {
                    @Override
                    public void onSucceeded(VerifyFaceSdkRecapDetector result) {
                        LogUtil.info(TAG, "MNNRecapDetector.createInstanceAsync onSucceeded");
                        // The field is set before the listener is notified, so code in the
                        // listener's onSucceeded can call inference straight away.
                        mMNNRecapDetector = result;
                        if (listener != null) {
                            listener.onSucceeded(FaceRecapNetImpl.this);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String error) {
                        LogUtil.error(TAG, "MNNRecapDetector.createInstanceAsync onFailed " + "code=" + errorCode + " error: " + error);
                        // Clearing the field on failure puts every other method on its fallback
                        // path instead of using a previous instance.
                        mMNNRecapDetector = null;
                        if (listener != null) {
                            listener.onFailed(new Throwable(error));
                        }
                    }
                });
    }

    @Override
    public void inference(byte[] data, int width, int height, int rotation) {
        // Before prepare succeeds, or after release, frames are dropped without error.
        if (mMNNRecapDetector == null) {
            return;
        }
        mMNNRecapDetector.inference(data, width, height, rotation);
    }

    @Override
    public void release() {
        if (mMNNRecapDetector == null) {
            return;
        }
        mMNNRecapDetector.release();
        // Nulling after release makes a second release a no-op and sends later calls to their
        // fallbacks.
        mMNNRecapDetector = null;
    }

    @Override
    public float getRecapResult() {
        if (mMNNRecapDetector == null) {
            return 0.0f;
        }
        return mMNNRecapDetector.getRecapResult();
    }

    @Override
    public float[] calcSimilarScore(FaceImage faceImage1, FaceImage faceImage2) {
        if (mMNNRecapDetector == null) {
            // Without a detector, the caller gets this fixed two-element array rather than null.
            return new float[]{0.0f, -1.0F};
        }
        return mMNNRecapDetector.calculateSimilarityScore(faceImage1, faceImage2);
    }

}
