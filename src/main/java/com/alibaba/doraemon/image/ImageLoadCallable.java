package com.alibaba.doraemon.image;

/**
 * A view that wants to hear when the image artifact finished loading into it.
 */
public interface ImageLoadCallable {

    void setDrawableLoadCallback(ImageMagician.DrawableLoadCallback callback);

    ImageMagician.DrawableLoadCallback getDrawableLoadCallback();
}
