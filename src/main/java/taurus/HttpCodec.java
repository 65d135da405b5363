package taurus;

/**
 * The codec of HTTP-over-LWP bodies: the same codecs CodecFactory hands out.
 */
public interface HttpCodec extends Codec {
}
