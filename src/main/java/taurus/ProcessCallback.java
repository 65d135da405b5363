package taurus;

import android.graphics.Bitmap;

/**
 * How an ImageProcessor reports on a picture: whether it succeeded, and the picture the next
 * processor works on.
 */
public interface ProcessCallback {
    void onProcessed(boolean success, Bitmap bitmap);
}
