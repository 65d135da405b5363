package com.alibaba.doraemon.image;

import android.graphics.drawable.BitmapDrawable;

/**
 * Turns loaded image bytes into a drawable. {@code type} is the image type the caller asked the
 * image artifact for; {@code options} the url the bytes came from.
 */
public interface ImageDecoder {

    BitmapDrawable decode(ImageInputStream input, String options, int type);
}
