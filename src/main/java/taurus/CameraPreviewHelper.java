/*
 * Deprecated static shortcut that passes a preview observer to the device's
 * setPreviewCaptureObserver.
 */
package taurus;

public abstract class CameraPreviewHelper {
    @Deprecated
    public static void bindPreviewCaptureObserver(
        CameraDevice2 cameraDevice,
        PreviewCaptureObserver previewCaptureObserver)
    {
        cameraDevice.setPreviewCaptureObserver(previewCaptureObserver);
    }
}
