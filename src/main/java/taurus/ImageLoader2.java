package taurus;

/**
 * Image loading helpers for message and photo views.
 */
public final class ImageLoader2 {

    private ImageLoader2() {
    }

    /** A width and height in pixels, as used by the loaders and the url resizer. */
    public static class ImageInfo extends ImageSizes.ImageInfo {
        public ImageInfo(int width, int height) {
            super(width, height);
        }
    }
}
