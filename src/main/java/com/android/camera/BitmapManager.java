package com.android.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileDescriptor;

/**
 * Decodes bitmaps for the gallery code, one shared instance.
 */
public class BitmapManager {

    private static final BitmapManager INSTANCE = new BitmapManager();

    private BitmapManager() {
    }

    /** The shared instance. */
    public static BitmapManager instance() {
        return INSTANCE;
    }

    /**
     * Decodes the file the descriptor opens with the options; with inJustDecodeBounds only the
     * options' outWidth and outHeight are filled and null is returned.
     */
    public Bitmap decodeFileDescriptor(FileDescriptor fd, BitmapFactory.Options options) {
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
