package com.alibaba.doraemon.impl.image;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/**
 * What the image artifact sets as a view's background: wraps the loaded drawable, which
 * {@link #getCurrent()} gives back, and remembers the url it came from.
 */
public class MagicianDrawable extends DrawableWrapper {

    private final String mUrl;

    public MagicianDrawable(Drawable loaded, String url) {
        super(loaded);
        mUrl = url;
    }

    @Override
    public Drawable getCurrent() {
        Drawable inner = getDrawable();
        return inner != null ? inner : this;
    }

    public String getUrl() {
        return mUrl;
    }
}
