package taurus;

/**
 * Decodes the bytes of an image loaded from a source given in code, at the image's own size; the loading itself is
 * done before the bytes reach the decoder.
 */
public class SourceImageDecoder extends BaseImageDecoder {
}
