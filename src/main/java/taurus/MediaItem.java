package taurus;

import android.graphics.Bitmap;

/**
 * One picture of a MediaList: where it is, its size, and its bitmap decoded within limits.
 */
public interface MediaItem {
    String getPath();

    /** The size in bytes; 0 when not known. */
    long getSize();

    /** The bitmap with its shorter side near minSide and at most maxMemory pixels, rotated upright. */
    Bitmap getBitmap(int minSide, int maxMemory);

    Bitmap getBitmap(int minSide, int maxMemory, boolean correctOrientation, boolean allowOptimization);

    String getUriString();

    Bitmap getThumbnail(boolean correctOrientation);

    int getHeight();

    int getWidth();
}
