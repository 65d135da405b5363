package com.alibaba.security.biometrics.service.detector;

import android.content.Context;

/**
 * An on-device recapture check: fed camera frames, it tells how likely the face in them is a
 * photo of a photo or screen. T is the face picture type it compares.
 */
public interface ILocalFaceRecap<T> {

    /** Loads the detector; the listener hears when it is ready or failed. */
    void prepare(Context context, OnLocalRecapPreparedListener listener);

    /** Feeds one camera frame. */
    void inference(byte[] data, int width, int height, int rotation);

    void release();

    /** The recapture score of the frames fed so far. */
    float getRecapResult();

    float[] calcSimilarScore(T faceImage1, T faceImage2);
}
