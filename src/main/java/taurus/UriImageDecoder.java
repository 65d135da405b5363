package taurus;

/**
 * Decodes the bytes of an image loaded from a uri, at the image's own size; the loading itself is
 * done before the bytes reach the decoder.
 */
public class UriImageDecoder extends BaseImageDecoder {
}
