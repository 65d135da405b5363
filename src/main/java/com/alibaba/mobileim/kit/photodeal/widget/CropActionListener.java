package com.alibaba.mobileim.kit.photodeal.widget;

import android.graphics.RectF;

/** Hears the edited picture's rect on screen change after a crop or turn. */
public interface CropActionListener {
    void onImageRectChanged(RectF imageRect);
}
