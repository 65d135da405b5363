package com.alibaba.android.dingtalk.extension.action;

import android.graphics.drawable.Drawable;

/**
 * What an extension menu shows: its title, and its icon as a drawable or as an icon-font glyph.
 */
public class MenuObject {
    public String title;
    public Drawable icon;
    public Iconfont iconfont;
}
