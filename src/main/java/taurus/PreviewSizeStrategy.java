/*
 * Deprecated base whose default selection ignores the available sizes and the rotation, and
 * returns defaultSize.
 */
package taurus;

@Deprecated
public abstract class PreviewSizeStrategy {
    public int[] selectPreviewSize(int[][] availableSizes, int[] defaultSize, int screenRotation) {
        return defaultSize;
    }
}
