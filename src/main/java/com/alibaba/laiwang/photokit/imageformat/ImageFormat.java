package com.alibaba.laiwang.photokit.imageformat;

/**
 * The encoding of a picture as its first bytes tell it; the WebP kinds follow the WebP container's
 * first chunk (VP8 simple, VP8L lossless, VP8X extended, with alpha or animation flags).
 */
public enum ImageFormat {
    JPEG,
    PNG,
    GIF,
    BMP,
    DNG,
    HEIF,
    WEBP_SIMPLE,
    WEBP_LOSSLESS,
    WEBP_EXTENDED,
    WEBP_EXTENDED_WITH_ALPHA,
    WEBP_ANIMATED,
    UNKNOWN;

    public static boolean isWebp(ImageFormat format) {
        return format == WEBP_SIMPLE || format == WEBP_LOSSLESS || format == WEBP_EXTENDED
                || format == WEBP_EXTENDED_WITH_ALPHA || format == WEBP_ANIMATED;
    }
}
