/*
 * Receives preview frames and the description of the configured preview image.
 */
package taurus;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;

public interface PreviewCaptureObserver {
    void onPreviewFrame(TimedImage<?> frame);
    void onPreviewConfigure(ImageDescription image);
}
