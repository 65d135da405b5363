package com.alibaba.android.dingtalkim.views.bizcard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.base.model.BizNameCardDo;

/**
 * A business name card as a view: a subclass names its layout and shows one card's data.
 */
public abstract class BizNameCardView extends FrameLayout {

    public BizNameCardView(Context context) {
        super(context);
    }

    public BizNameCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BizNameCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BizNameCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract int getLayoutId();

    /** Shows data; null clears the card. */
    public abstract void setDataToView(BizNameCardDo data);
}
