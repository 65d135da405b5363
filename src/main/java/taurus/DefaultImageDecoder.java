package taurus;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.image.ImageInputStream;

/**
 * The plain decoding of an image: its bytes at the image's own size.
 */
public final class DefaultImageDecoder {

    private static final BaseImageDecoder DECODER = new BaseImageDecoder();

    private DefaultImageDecoder() {
    }

    public static BitmapDrawable decode(ImageInputStream input, String options) {
        return DECODER.decode(input, options);
    }
}
