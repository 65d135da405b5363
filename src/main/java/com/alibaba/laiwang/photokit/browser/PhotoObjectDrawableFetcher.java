package com.alibaba.laiwang.photokit.browser;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Hands the photo browser the drawable of a photo that has no url (passed in the fragment's
 * arguments as "photo_drawable_fetcher").
 */
public interface PhotoObjectDrawableFetcher extends Serializable {

    Drawable fetchDrawable(PhotoObject photo);
}
