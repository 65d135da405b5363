package com.alibaba.android.dingtalkui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The search entry of a list header: a button that shows its search hint and opens the search page
 * when tapped.
 */
public class DtCarouselSearchButton extends Button {

    public DtCarouselSearchButton(Context context) {
        super(context);
    }

    public DtCarouselSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtCarouselSearchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
