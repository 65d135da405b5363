/*
 * Variant of the unknown message bubble that inflates the from_unknown layout; all binding and
 * display logic comes from BaseUnknownView.
 */
package com.alibaba.android.dingtalkim.views.unknowview;

import android.content.Context;
import android.util.AttributeSet;

import taurus.ResourceIds;

public class FromUnknownView extends BaseUnknownView {

    public FromUnknownView(Context context) {
        super(context);
    }

    public FromUnknownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FromUnknownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayout() {
        return ResourceIds.LayoutIds.from_unknown;
    }

}
