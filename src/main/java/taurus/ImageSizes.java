package taurus;

/**
 * Sizes used when asking the image server for a scaled copy.
 */
public final class ImageSizes {

    private ImageSizes() {
    }

    /** A width and height in pixels. */
    public static class ImageInfo {
        private int width;
        private int height;

        public ImageInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }
}
