package com.alibaba.mobileim.kit.photodeal.widget;

/** Hears a text edit undone, so its text goes from the picture. */
public interface BackTextActionListener {
    void onTextActionRemoved(TextAction action);
}
