/*
 * Shows a camera preview on a TextureView through CameraPreviewManager. The first onSizeChanged
 * fixes the preview size, and bind() supplies the activity handed to every manager, so it must run
 * before the surface becomes available. Surface availability, resumeCamera and configurationChange
 * build a manager, each time after releasing any existing one. pauseCamera and destroyCamera pause
 * or release it.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import taurus.CameraPreviewManager;
import taurus.Dimensions;
import taurus.MeetingLogger;

public class PreCameraView extends TextureView implements TextureView.SurfaceTextureListener{

    private CameraPreviewManager cameraManager;
    private Dimensions previewSize;
    private Activity activity;

    public PreCameraView(Context context) {
        super(context);
        init();
    }

    public PreCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setSurfaceTextureListener(this);
    }

    public void bind(Activity activity) {
        MeetingLogger.logDebug("PreCameraView", "bind = " + activity);
        this.activity = activity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is kept; later layout changes alter it only through the transpose in
        // configurationChange.
        if (previewSize == null) {
            previewSize = new Dimensions(w, h);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        buildCameraManager();
    }

    private void buildCameraManager() {
        MeetingLogger.logDebug("PreCameraView", "buildCameraManager = " + activity);
        // Releasing the old manager first means at most one manager holds the camera.
        if (cameraManager != null) {
            cameraManager.release();
        }
        cameraManager = new CameraPreviewManager(activity, previewSize, this);
        cameraManager.startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void resumeCamera() {
        setVisibility(VISIBLE);
        if (cameraManager != null) {
            cameraManager.resume();
        } else {
            // Without a size the view has not been laid out yet, so building waits for the surface
            // callback.
            if (previewSize != null) {
                buildCameraManager();
            }
        }
    }

    public void pauseCamera() {
        setVisibility(GONE);
        if (cameraManager != null) {
            cameraManager.pause();
        }
    }

    /**
     * 屏幕旋转
     */
    public void configurationChange() {
        // destroyCamera clears the activity, so it is saved here and restored before rebuilding.
        Activity boundActivity = activity;
        destroyCamera();
        activity = boundActivity;
        if (previewSize != null) {
            previewSize = previewSize.transpose();
        }
        buildCameraManager();
    }

    public void destroyCamera() {
        MeetingLogger.logDebug("PreCameraView", "destroyCamera");
        // The activity is cleared only when a manager existed; otherwise the binding stays.
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
            activity = null;
        }
    }
}
