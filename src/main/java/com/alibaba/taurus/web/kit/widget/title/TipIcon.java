/*
 * Compound view that inflates an icon-font image and a text label into a ConstraintLayout and
 * exposes both as public fields, for example through TaurusMainTitleView.getTipIcon.
 */
package com.alibaba.taurus.web.kit.widget.title;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.ResourceIds11;

public class TipIcon extends ConstraintLayout {
    /**
     * Set once in the constructor; all constructors chain to the three-argument one, so both are
     * always assigned from the inflated layout.
     */
    public IconFontImageView mIcon;
    public TextView mTip;

    public TipIcon(Context context) {
        this(context, null);
    }

    public TipIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceIds11.Layouts.item_tip_icon, this);
        mIcon = findViewById(ResourceIds11.Ids.icon_tip);
        mTip = findViewById(ResourceIds11.Ids.tv_tip);
    }



}
