package com.alibaba.mobileim.kit.photodeal.widget;

/**
 * A text put on the picture: its place as a share of the picture's width and height (0..1), its
 * size as a share of the picture's width, and its colour.
 */
public class TextAction {
    public final String text;
    public final int color;
    public float x;
    public float y;
    public final float size;

    public TextAction(String text, int color, float x, float y, float size) {
        this.text = text;
        this.color = color;
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
