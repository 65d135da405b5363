package taurus;

/**
 * Decodes an image fitted into bounds: the size ImageLoader2.fitBounds gives for the image in
 * them (the image's own size when it gives none).
 */
public class BoundedImageDecoder extends BaseImageDecoder {

    private final ImageLoader2.ImageBounds bounds;

    public BoundedImageDecoder(ImageLoader2.ImageBounds bounds) {
        this.bounds = bounds;
    }

    @Override
    protected TargetSize computeTargetSize(int imageWidth, int imageHeight) {
        if (bounds == null || imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        ImageLoader2.ImageInfo size = ImageLoader2.fitBounds(bounds, new ImageLoader2.ImageInfo(imageWidth, imageHeight));
        if (size == null || size.getWidth() <= 0 || size.getHeight() <= 0) {
            return null;
        }
        return new TargetSize(size.getWidth(), size.getHeight());
    }
}
