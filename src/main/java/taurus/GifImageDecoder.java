package taurus;

/**
 * Decodes the bytes of an image loaded from a GIF (its first frame), at the image's own size; the loading itself is
 * done before the bytes reach the decoder.
 */
public class GifImageDecoder extends BaseImageDecoder {
}
