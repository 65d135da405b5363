package com.alibaba.mobileim.kit.photodeal.widget;

/** Hears the texts added to the picture, so they count as edits that can be undone. */
public interface TextsControlListener {
    void onTextAdded(TextAction action);
}
