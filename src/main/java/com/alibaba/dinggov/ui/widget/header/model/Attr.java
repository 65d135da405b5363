package com.alibaba.dinggov.ui.widget.header.model;

/**
 * What a header item shows: viewType "text" shows viewValue as text, "iconfont" shows the icon
 * font glyph named viewValue. An item is shown unless show is cleared.
 */
public class Attr {
    public boolean show = true;
    public String viewType;
    public String viewValue;
}
