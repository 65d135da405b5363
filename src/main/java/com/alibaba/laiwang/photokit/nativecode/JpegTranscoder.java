/*
 * Wraps a native JPEG transcoder. The static initializer loads the native library before any call,
 * and transcode checks every argument in Java before passing both streams to the native method.
 */
package com.alibaba.laiwang.photokit.nativecode;

import com.alibaba.doraemon.utils.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import taurus.NativeLibLoader;

public class JpegTranscoder {

    static {
        NativeLibLoader.load();
    }

    /**
     * Allows only 0, 90, 180 and 270. For example, 45 fails the modulo test, and 360 fails the
     * upper bound.
     */
    public static boolean isValidRotation(int rotation) {
        return rotation >= 0 && rotation <= 270 && rotation % 90 == 0;
    }

    /**
     * An invalid argument fails in a Preconditions check before any native code runs: scale
     * denominator 1 to 16, quality 0 to 100, a rotation accepted by isValidRotation, and non-null
     * streams.
     */
    public static void transcode(InputStream inputStream, OutputStream outputStream, int rotation, int scaleDenominator, int desiredQuality) throws IOException {
        Preconditions.checkArgument(scaleDenominator >= 1);
        Preconditions.checkArgument(scaleDenominator <= 16);

        Preconditions.checkArgument(desiredQuality >= 0);
        Preconditions.checkArgument(desiredQuality <= 100);
        Preconditions.checkArgument(isValidRotation(rotation));

        nativeTranscodeJpeg(Preconditions.checkNotNull(inputStream), Preconditions.checkNotNull(outputStream), rotation, scaleDenominator, desiredQuality);
    }

    private static native void nativeTranscodeJpeg(InputStream inputStream, OutputStream outputStream, int rotation, int scaleDenominator, int quality) throws IOException;
}
