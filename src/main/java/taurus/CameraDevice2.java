/*
 * Declares how a camera device is controlled: starting and stopping it, sending output to a
 * SurfaceHolder, and preview and picture capture. It also covers flash, facing, focus and zoom,
 * along with lifecycle callbacks and observers for preview frames, pictures and detected faces. It
 * exposes the active stream configuration, camera characteristics and capture parameters for
 * callers that need more than these calls provide. Several members are marked deprecated next to
 * newer ones, such as the boolean setFlashlight beside the indexed overload.
 */
package taurus;

import android.view.SurfaceHolder;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.android.camera.CameraCharacteristicSet;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;

public interface CameraDevice2 {
    public void start();
    public void stop();

    void addOutputTarget(SurfaceHolder surfaceHolder);

    public void setDisplayRotation(int rotation);

    public void startPreview();
    public void stopPreview();

    public void takePicture();
    public void takePicture(int type);

    @Deprecated
    public boolean hasFlashlight();
    @Deprecated
    public boolean getFlashlight();
    @Deprecated
    public void setFlashlight(boolean enable);
    public void setFlashlight(int index, int flash);

    public void setFacing(int facing);
    public int getFacing();
    public boolean hasFrontFacingCamera();

    void setPermissionGranted(boolean permissionGranted);

    void setPreviewCaptureObserver(PreviewCaptureObserver observer);

    void setPictureCaptureObserver(PictureCaptureObserver observer);

    ImageDescription getPreviewImageDescription();

    ImageDescription getPictureImageDescription();

    /**
     * Lifecycle notifications, each passed the device that raised it.
     */
    interface CameraCallback {
        void onConfigure(CameraDevice2 device);
        void onOpen(CameraDevice2 device);

        void onPreviewStart(CameraDevice2 device);
        void onStop(CameraDevice2 device);
        /**
         * Called when an error occured in camera.
         */
        void onError(CameraDevice2 device, int error, Exception e);
    }

    /**
     * Reports the focus outcome as a success flag together with the device.
     */
    interface AutoFocusListener {
        void onAutoFocus(boolean success, CameraDevice2 device);
    }

    void setCallback(CameraCallback callback);

    void setFaceDetectObserver(FaceDetectListener listener);

    @Deprecated
    int getPreviewDisplayWidth();

    @Deprecated
    int getPreviewDisplayHeight();

    /**
     * Requests focus at the point (fx, fy) with the given radius and reports the result to the
     * listener.
     */
    void autoFocus(float fx, float fy, float radius, AutoFocusListener autoFocusListener);

    void zoom(boolean zoomIn);

    @Deprecated
    void setPictureStrategy(PreviewSizeStrategy strategy);

    @Deprecated
    void setRecordingHint(boolean recording);

    @Deprecated
    void setVideoStrategy(PreviewSizeProvider strategy);

    @Deprecated
    void addCameraPreviewReceiver(PreviewCaptureObserver previewCaptureObserver);

    void enableShutterSound(boolean enabled);

    CaptureParameterSet getCaptureParameterSetAdapter();

    StreamConfiguration getActiveStreamConfiguration();

    CameraCharacteristicSet getActiveCameraCharacteristicSet();

    boolean isAutoFocusActive();
}
