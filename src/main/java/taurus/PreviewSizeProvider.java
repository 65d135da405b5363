package taurus;

@Deprecated
public interface PreviewSizeProvider {
    /**
     * Get the preview size to use for image capture / recording.
     *
     * @param availableSizes The available preview sizes. This is an array of
     *                       [width, height] pairs.
     * @return an array of two elements [width, height].
     */
    int[] getPreviewSize(int availableSizes[][]);
}
