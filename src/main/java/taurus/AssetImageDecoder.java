package taurus;

/**
 * Decodes the bytes of an image loaded from an app asset, at the image's own size; the loading itself is
 * done before the bytes reach the decoder.
 */
public class AssetImageDecoder extends BaseImageDecoder {
}
