package taurus;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A step that the camera screen runs on a taken picture (CameraViewModel.interceptors,
 * TaurusCameraLauncher.onceInterceptors); each reports through its ProcessCallback.
 */
public interface ImageProcessor {
    void process(Context context, Bitmap bitmap, ProcessCallback callback);

    /** Order among the processors of one launch. */
    int priority();
}
