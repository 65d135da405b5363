/*
 * Process-wide crop size that CameraPreviewManager reads when it computes its crop rectangle; both
 * values start at 0.
 */
package taurus;

public class PreviewDimens {
    public static int width;
    public static int height;
}
