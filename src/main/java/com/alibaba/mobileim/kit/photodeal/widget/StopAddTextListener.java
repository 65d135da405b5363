package com.alibaba.mobileim.kit.photodeal.widget;

/** Hears a typed text and its colour when the text entry finishes. */
public interface StopAddTextListener {
    void onStopAddText(String text, int color);
}
