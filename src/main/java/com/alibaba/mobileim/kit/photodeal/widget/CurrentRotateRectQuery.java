package com.alibaba.mobileim.kit.photodeal.widget;

import android.graphics.RectF;

/** Tells the rect of the edited picture as shown now. */
public interface CurrentRotateRectQuery {
    RectF getRealCurrentRotateRectF();
}
