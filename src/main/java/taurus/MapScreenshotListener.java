/*
 * Callback interface through which a map screenshot is delivered as a Bitmap.
 */
package taurus;

import android.graphics.Bitmap;

public interface MapScreenshotListener {

    void onScreenshot(Bitmap bitmap);
}
