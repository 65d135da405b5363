package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * 圆角卡片容器 (chat bubbles' card): a CardView whose corner radius is given in dp.
 */
public class DtCardView extends CardView {

    public DtCardView(Context context) {
        super(context);
    }

    public DtCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param radiusDp corner radius in dp
     */
    public void setRadius(int radiusDp) {
        super.setRadius(radiusDp * getResources().getDisplayMetrics().density);
    }
}
