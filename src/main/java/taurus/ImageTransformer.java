package taurus;

/**
 * One step of ImageUrlResizer: rewrites an image url so the server returns it at the requested
 * size, or returns it unchanged when it cannot.
 */
public interface ImageTransformer {
    String resizeImageUrl(String originalUrl, int width, int height);
}
