package com.alibaba.mobileim.kit.photodeal.widget;

/** Asked for a new text to be typed, in the colour given. */
public interface BeginAddTextListener {
    void onBeginAddText(int color);
}
