package com.alibaba.dinggov.ui.widget.header.model;

/**
 * How a header item is drawn. Zero or null means "not set": HeaderWidget fills in its defaults.
 * fontSize is in sp, width and height in dp, maxLength in characters.
 */
public class Style {
    public int fontSize;
    public int maxLength;
    public String fontColor;
    public int width;
    public int height;
}
