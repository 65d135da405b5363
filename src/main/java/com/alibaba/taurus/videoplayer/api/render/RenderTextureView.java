/*
 * Turns the TextureView's SurfaceTexture lifecycle into RenderCallback events. Its binder wraps
 * the current texture in one Surface that is reused for every player bind until it is freed.
 * ownSurfaceTexture remembers the texture last accepted. With take-over on, the destroy handler
 * returns false so the texture survives, and the available handler swaps it back in when the view
 * offers a new one. release frees the texture and surface itself once the view no longer holds an
 * available texture.
 */
package com.alibaba.taurus.videoplayer.api.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import taurus.RenderView;
import taurus.VideoPlayer2;

/**
 * Renders the video into a TextureView; the player draws on a Surface made from the view's
 * SurfaceTexture. With setTakeOverSurfaceTexture(true) the view keeps its SurfaceTexture when it
 * leaves the window and puts it back when it returns, so the player's surface stays valid.
 */
public class RenderTextureView extends TextureView implements RenderView {

    private final RenderMeasure renderMeasure = new RenderMeasure();
    private RenderView.RenderCallback renderCallback;
    private boolean released;
    private boolean takeOverSurfaceTexture;
    /**
     * The texture last reported as created; under take-over it outlives detaching from the window.
     */
    private SurfaceTexture ownSurfaceTexture;
    /**
     * Built on the first bind from the current texture and shared by later binds until
     * releaseSurface clears it.
     */
    private Surface surface;

    private final RenderView.SurfaceBinder surfaceBinder = new RenderView.SurfaceBinder() {
        @Override
        public void bindPlayer(VideoPlayer2 player) {
            if (player == null) {
                return;
            }
            SurfaceTexture texture = getSurfaceTexture();
            // Before the view has a texture there is nothing to draw on, so the bind is skipped.
            if (texture == null) {
                return;
            }
            // A new Surface is made only when none is held, so repeated binds hand the player the
            // same one.
            if (surface == null) {
                surface = new Surface(texture);
            }
            player.setSurface(surface);
        }
    };

    public RenderTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                // Applies only when take-over is on and a texture other than the kept one arrives;
                // the first texture, or the kept one itself, falls through to the normal created
                // path.
                if (takeOverSurfaceTexture && ownSurfaceTexture != null && ownSurfaceTexture != texture) {
                    // Puts back the kept texture, so the player goes on drawing on its surface.
                    setSurfaceTexture(ownSurfaceTexture);
                    // No second created event is sent, because the callback still has a surface on
                    // the kept texture.
                    return;
                }
                ownSurfaceTexture = texture;
                if (renderCallback != null) {
                    renderCallback.onSurfaceCreated(surfaceBinder, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                if (renderCallback != null) {
                    // A TextureView has no pixel format to report, so 0 is passed in its place.
                    renderCallback.onSurfaceSizeChanged(surfaceBinder, 0, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceDestroy(surfaceBinder);
                }
                // A taken-over texture is kept (not released) until release().
                boolean releaseTexture = !takeOverSurfaceTexture || released;
                // Returning true lets the view free the texture; the Surface made on it is
                // released first and the kept reference is dropped. Returning false keeps the
                // texture for the next available event.
                if (releaseTexture) {
                    releaseSurface();
                    ownSurfaceTexture = null;
                }
                return releaseTexture;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setTakeOverSurfaceTexture(boolean takeOver) {
        this.takeOverSurfaceTexture = takeOver;
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        renderMeasure.setSampleAspectRatio(videoSarNum, videoSarDen);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        renderMeasure.setRotation(degree);
        // The view itself is turned by the degrees, while the measure swaps its sides for 90 and
        // 270.
        setRotation(degree);
        requestLayout();
    }

    @Override
    public void updateAspectRatio(int aspectRatio) {
        renderMeasure.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void updateVideoSize(int width, int height) {
        renderMeasure.setVideoSize(width, height);
        requestLayout();
    }

    @Override
    public void setRenderCallback(RenderView.RenderCallback callback) {
        this.renderCallback = callback;
        // A texture that is already there is reported at once.
        if (callback != null && getSurfaceTexture() != null) {
            callback.onSurfaceCreated(surfaceBinder, getWidth(), getHeight());
        }
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        released = true;
        renderCallback = null;
        // Only a texture the view no longer holds is freed here. While the texture is still
        // available, the destroy handler sees released and lets the view free it.
        if (ownSurfaceTexture != null && !isAvailable()) {
            releaseSurface();
            // The surface is freed before the texture it was made from.
            ownSurfaceTexture.release();
            ownSurfaceTexture = null;
        }
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        renderMeasure.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(renderMeasure.getMeasuredWidth(), renderMeasure.getMeasuredHeight());
    }
}
