/*
 * Contract for a view that renders video. Callers feed it the sample aspect ratio, rotation, an
 * aspect ratio setting and the video size. It reports surface creation, size changes and
 * destruction through RenderCallback, and each event carries a SurfaceBinder that attaches a
 * VideoPlayer2 to that surface.
 */
package taurus;

import android.view.View;

public interface RenderView {
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    public void setVideoRotation(int degree);

    public void updateAspectRatio(int aspectRatio);

    public void updateVideoSize(int width, int height);

    public void setRenderCallback(RenderView.RenderCallback callback);

    public View getRenderView();

    public void release();

    public boolean isReleased();

    public interface RenderCallback {
        public void onSurfaceCreated(RenderView.SurfaceBinder binder, int width, int height);

        public void onSurfaceSizeChanged(RenderView.SurfaceBinder binder, int format, int width, int height);

        public void onSurfaceDestroy(RenderView.SurfaceBinder binder);
    }

    public interface SurfaceBinder {
        void bindPlayer(VideoPlayer2 player);
    }
}
