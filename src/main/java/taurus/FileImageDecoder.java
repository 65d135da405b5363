package taurus;

/**
 * Decodes the bytes of an image loaded from a local file, at the image's own size; the loading itself is
 * done before the bytes reach the decoder.
 */
public class FileImageDecoder extends BaseImageDecoder {
}
