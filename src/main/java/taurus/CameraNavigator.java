package taurus;

/**
 * The camera screen as its fragments see it: it can go back to the live camera preview.
 */
public interface CameraNavigator {
    void navToCameraPreview();
}
