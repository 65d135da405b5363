/*
 * Mutable description of one thumbnail: the source path, a time in milliseconds, and a width and
 * height that start at 0.
 */
package taurus;

public class ThumbnailRequest {
    public String sourcePath;
    public long timeMs;
    public int width;
    public int height;

    public ThumbnailRequest() {
        this.width = 0;
        this.height = 0;
    }
}
