package taurus;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;

import com.taobao.taopai.util.ThreadCompat;

/**
 * Delivers the frame-available callback of a SurfaceTexture on the thread of the given handler.
 */
public class SurfaceTextureCompat {
    public static void setFrameAvailableListener(
        SurfaceTexture texture,
        SurfaceTexture.OnFrameAvailableListener listener,
        Handler handler)
    {
        // From API 23 the platform delivers on the handler directly. Below that the callback is
        // wrapped and forwarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            texture.setOnFrameAvailableListener(listener, handler);
        }
        else {
            // forward the callback to the handler's thread unless it is already running there
            texture.setOnFrameAvailableListener(frameTexture -> {
                if (ThreadCompat.isCurrentThread(handler)) {
                    listener.onFrameAvailable(frameTexture);
                }
                else {
                    // Posting defers the call, so the listener runs after this callback returns,
                    // with the same texture.
                    handler.post(() -> listener.onFrameAvailable(frameTexture));
                }
            });
        }
    }
}
