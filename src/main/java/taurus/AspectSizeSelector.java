package taurus;

/**
 * The AspectSizeSelector is designed to select a size instance that is equal to
 * or greater than the given size.
 */
@Deprecated
public class AspectSizeSelector extends PreviewSizeStrategy {
    private final int targetWidth;
    private final int targetHeight;

    public AspectSizeSelector(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;

        this.targetHeight = targetHeight;
    }

    @Override
    public int[] selectPreviewSize(int[][] sizes, int[] defaultSize, int screenRotation) {
        final int width;
        final int height;

        // Targets are given in display orientation. At 90 or 270 degrees they are swapped before
        // comparison, e.g. 720x1280 becomes 1280x720.
        if (screenRotation == 90 || screenRotation == 270) {
            width = this.targetHeight;

            height = this.targetWidth;
        }
        else {
            width = this.targetWidth;

            height = this.targetHeight;
        }

        // Falls back to the largest size when nothing covers the target. An empty array gives
        // null.
        int[] size = findSmallestFittingSize(sizes, width, height);
        if (size != null) {
            return size;
        }

        return findLargestSize(sizes);
    }

    /**
     * Selects the smallest size that is at least width x height.
     *
     * @param sizes an array of width/height pairs.
     * @return the chosen element of the given array, or null if none fits.
     */
    private int[] findSmallestFittingSize(int[][] sizes, int width, int height) {
        int[] targetSize = null;

        for (int[] size : sizes) {
            // A size qualifies only if it is at least as large in both dimensions.
            if (size[0] < width || size[1] < height) {
                continue;
            }

            // if target size is not initialized, assign it directly.
            if (targetSize != null) {
                // otherwise, compare with the new size and select smaller one.
                int smallerPreviewSize = targetSize[0] * targetSize[1];
                int newPreviewSize = size[0] * size[1];

                // Keeps the smallest area. On equal areas the earlier size stays.
                if (newPreviewSize >= smallerPreviewSize) {
                    continue;
                }
            }

            targetSize = size;
        }

        return targetSize;
    }

    private int[] findLargestSize(int[][] sizes) {
        int maxPreviewSize = 0;
        int[] targetSize = null;

        for (int[] size : sizes) {
            int newPreviewSize = size[0] * size[1];
            // On equal areas the earlier size stays. Sizes with zero area are never chosen.
            if (maxPreviewSize < newPreviewSize) {
                maxPreviewSize = newPreviewSize;

                targetSize = size;
            }
        }

        return targetSize;
    }
}
