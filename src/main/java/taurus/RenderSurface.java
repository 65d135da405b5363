/*
 * Describes a view that shows video. It exposes its View, takes the video size, aspect ratio and
 * background, and notifies registered callbacks when the surface is created, changed or resized. A
 * RenderHost creates surfaces and attaches a VideoPlayer to them.
 */
package taurus;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface RenderSurface {

    interface RenderCallback {

        void onSurfaceCreated(RenderHost renderHost);

        void onSurfaceChanged(RenderHost renderHost, int what, int extra);

        void onSurfaceSizeChanged(RenderHost renderHost, int format, int width, int height);
    }

    interface RenderHost {

        RenderSurface createSurface();
        void attachPlayer(VideoPlayer player);
    }

    View getView();

    void setAspectRatio(int aspectRatio);

    void setBackground(Drawable background);

    void setVideoSize(int videoWidth, int videoHeight);

    boolean shouldWaitForResize();

    void addRenderCallback(RenderCallback callback);

    void removeRenderCallback(RenderCallback callback);
}
