/*
 * Reads up to 32 header bytes from a stream, rewinding it when mark is supported. It matches them
 * against fixed signatures in a set order: JPEG, PNG, GIF, BMP, the WebP variants, the HEIF
 * brands, then TIFF-based DNG. If none matches it returns UNKNOWN. The byte-array overload does
 * only the matching and looks at no more than the first length bytes.
 */
package taurus;

import com.alibaba.laiwang.photokit.imageformat.ImageFormat;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a picture's format from its first bytes. A stream that supports mark is reset to where it
 * was; any other stream has had its header read.
 */
public final class ImageFormatDetector {

    private static final int HEADER_SIZE = 32;

    private ImageFormatDetector() {
    }

    public static ImageFormat detect(InputStream inputStream) throws IOException {
        byte[] header = new byte[HEADER_SIZE];
        int length;
        if (inputStream.markSupported()) {
            // The mark limit equals the buffer size, so reset stays valid after the whole header
            // has been read.
            inputStream.mark(HEADER_SIZE);
            try {
                length = readFully(inputStream, header);
            } finally {
                // Runs in finally, so the stream is rewound even when a read throws.
                inputStream.reset();
            }
        } else {
            length = readFully(inputStream, header);
        }
        return detect(header, length);
    }

    /**
     * Each check first requires enough bytes. A 2-byte header, for example, can only come out as
     * BMP or UNKNOWN.
     */
    static ImageFormat detect(byte[] h, int length) {
        // Masking with 0xFF turns signed bytes into 0..255, so they can be compared with hex
        // literals above 0x7F.
        if (length >= 3 && (h[0] & 0xFF) == 0xFF && (h[1] & 0xFF) == 0xD8 && (h[2] & 0xFF) == 0xFF) {
            return ImageFormat.JPEG;
        }
        if (length >= 8 && (h[0] & 0xFF) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G'
                && h[4] == 0x0D && h[5] == 0x0A && h[6] == 0x1A && h[7] == 0x0A) {
            return ImageFormat.PNG;
        }
        if (length >= 6 && h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8'
                && (h[4] == '7' || h[4] == '9') && h[5] == 'a') {
            return ImageFormat.GIF;
        }
        if (length >= 2 && h[0] == 'B' && h[1] == 'M') {
            return ImageFormat.BMP;
        }
        // Requiring 21 bytes makes h[20], the extended-format flags byte, readable.
        if (length >= 21 && h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P'
                && h[12] == 'V' && h[13] == 'P' && h[14] == '8') {
            if (h[15] == ' ') {
                return ImageFormat.WEBP_SIMPLE;
            }
            if (h[15] == 'L') {
                return ImageFormat.WEBP_LOSSLESS;
            }
            if (h[15] == 'X') {
                // Animation is tested before alpha, so an animated picture that also has alpha
                // reports WEBP_ANIMATED.
                int flags = h[20] & 0xFF;
                if ((flags & 0x02) != 0) {
                    return ImageFormat.WEBP_ANIMATED;
                }
                if ((flags & 0x10) != 0) {
                    return ImageFormat.WEBP_EXTENDED_WITH_ALPHA;
                }
                return ImageFormat.WEBP_EXTENDED;
            }
        }
        if (length >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            // The four bytes after "ftyp" form the brand, decoded with the platform default
            // charset.
            String brand = new String(h, 8, 4);
            if ("heic".equals(brand) || "heix".equals(brand) || "hevc".equals(brand) || "hevx".equals(brand)
                    || "mif1".equals(brand) || "msf1".equals(brand)) {
                return ImageFormat.HEIF;
            }
        }
        // DNG is a TIFF container: "II*\0" (little endian) or "MM\0*" (big endian).
        if (length >= 4 && ((h[0] == 'I' && h[1] == 'I' && h[2] == 42 && h[3] == 0)
                || (h[0] == 'M' && h[1] == 'M' && h[2] == 0 && h[3] == 42))) {
            return ImageFormat.DNG;
        }
        return ImageFormat.UNKNOWN;
    }

    /**
     * Loops because read may return fewer bytes than asked for. It stops at end of stream and
     * returns how many bytes were filled, which can be under 32 and is 0 for an empty stream.
     */
    private static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int read = inputStream.read(buffer, total, buffer.length - total);
            if (read < 0) {
                break;
            }
            total += read;
        }
        return total;
    }
}
