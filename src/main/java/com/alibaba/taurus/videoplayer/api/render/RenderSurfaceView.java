/*
 * Forwards the holder's surface lifecycle to the registered RenderCallback and passes it a binder
 * that attaches a player to this holder. Every video property goes into a RenderMeasure, whose
 * result onMeasure applies. Each setter ends with requestLayout so that the new size is measured.
 * release only drops the callback and sets the flag, so later surface events reach no one.
 */
package com.alibaba.taurus.videoplayer.api.render;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import taurus.RenderView;
import taurus.VideoPlayer2;

/**
 * Renders the video into a SurfaceView; the player draws on the view's SurfaceHolder.
 */
public class RenderSurfaceView extends SurfaceView implements RenderView {

    private final RenderMeasure renderMeasure = new RenderMeasure();
    private RenderView.RenderCallback renderCallback;
    private boolean released;

    /**
     * Passed to the callback with each event; binding a null player does nothing.
     */
    private final RenderView.SurfaceBinder surfaceBinder = new RenderView.SurfaceBinder() {
        @Override
        public void bindPlayer(VideoPlayer2 player) {
            if (player != null) {
                player.setDisplay(getHolder());
            }
        }
    };

    public RenderSurfaceView(Context context) {
        super(context);
        // Registered once here. Events are dropped while no callback is set, so a callback set
        // later hears only later events.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (renderCallback != null) {
                    // Reports the view's current size; the holder's own size arrives through
                    // surfaceChanged.
                    renderCallback.onSurfaceCreated(surfaceBinder, getWidth(), getHeight());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceSizeChanged(surfaceBinder, format, width, height);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (renderCallback != null) {
                    renderCallback.onSurfaceDestroy(surfaceBinder);
                }
            }
        });
    }

    @Override
    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        renderMeasure.setSampleAspectRatio(videoSarNum, videoSarDen);
        requestLayout();
    }

    /** A SurfaceView can't be turned; the rotation only swaps the measured sides. */
    @Override
    public void setVideoRotation(int degree) {
        renderMeasure.setRotation(degree);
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
        if (width > 0 && height > 0) {
            // Fixes the buffer at the video's pixel size, so the surface is scaled to the measured
            // view size; a size of 0 or less leaves the buffer as it was.
            getHolder().setFixedSize(width, height);
        }
        requestLayout();
    }

    @Override
    public void setRenderCallback(RenderView.RenderCallback callback) {
        this.renderCallback = callback;
    }

    @Override
    public View getRenderView() {
        return this;
    }

    @Override
    public void release() {
        // The surface belongs to the SurfaceView itself, so nothing else is freed here.
        released = true;
        renderCallback = null;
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
