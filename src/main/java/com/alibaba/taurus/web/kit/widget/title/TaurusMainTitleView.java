/*
 * Composite title bar that inflates a centred title text and a TipIcon into itself and exposes
 * both through getters, so callers set their content.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.ResourceIds11;

public class TaurusMainTitleView extends LinearLayout {

    private TextView titleView;
    private TipIcon tipIcon;

    public TaurusMainTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public TaurusMainTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TaurusMainTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * This four-argument LinearLayout constructor exists only from API 21.
     */
    public TaurusMainTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor calls this, so the getters return the inflated children however the view
     * was created.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds11.Layouts.layout_taurus_main_title, this);

        titleView = findViewById(ResourceIds11.Ids.tv_title_center);
        tipIcon = findViewById(ResourceIds11.Ids.tip_icon);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TipIcon getTipIcon() {
        return tipIcon;
    }
}
