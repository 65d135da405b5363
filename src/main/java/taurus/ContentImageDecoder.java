package taurus;

/**
 * Decodes the bytes of an image loaded from a content provider, at the image's own size; the loading itself is
 * done before the bytes reach the decoder.
 */
public class ContentImageDecoder extends BaseImageDecoder {
}
