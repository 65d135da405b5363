package com.alibaba.doraemon.image;

import android.view.View;

/**
 * Hears about the image loads of the image artifact: failures, download progress and the steps of
 * each load.
 */
public interface ImageEventListener {

    /** The load step the image reached; see the STEP_ constants of {@link ImageMagician}. */
    void onImageProcessListener(int step, View view, String url, long value);

    void onDownloadProgressListener(View view, int progress, String url);

    void onError(int errorCode, String reason, String url, View view);

    /** The loader ran short of memory: the memory in use, the limit, and the images it held. */
    void onMemoryOverflow(long usedMemory, long maxMemory, String[] urls);
}
