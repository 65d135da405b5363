package taurus;

/**
 * Receives the pictures that a CameraDevice2 takes, as PreviewCaptureObserver receives its
 * preview frames.
 */
public interface PictureCaptureObserver {
}
