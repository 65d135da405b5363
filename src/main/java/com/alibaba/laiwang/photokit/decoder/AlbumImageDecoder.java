package com.alibaba.laiwang.photokit.decoder;

import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.image.ImageInputStream;

import taurus.BaseImageDecoder;

/**
 * Decodes the thumbnails of the photo album: in Normal mode an image whose shorter side is
 * larger than the target is scaled down so that side is the target; smaller images keep their
 * size.
 */
public class AlbumImageDecoder extends BaseImageDecoder {

    public enum Mode {
        Normal
    }

    private final int targetSize;
    private final Mode mode;

    public AlbumImageDecoder(int targetSize, Mode mode) {
        this.targetSize = targetSize;
        this.mode = mode;
    }

    public BitmapDrawable decodeAlbumImage(ImageInputStream input, String options) {
        return decode(input, options);
    }

    @Override
    protected TargetSize computeTargetSize(int imageWidth, int imageHeight) {
        int shortSide = Math.min(imageWidth, imageHeight);
        if (mode != Mode.Normal || targetSize <= 0 || shortSide <= targetSize) {
            return null;
        }
        float scale = targetSize * 1.0f / shortSide;
        return new TargetSize(Math.max(1, Math.round(imageWidth * scale)), Math.max(1, Math.round(imageHeight * scale)));
    }
}
