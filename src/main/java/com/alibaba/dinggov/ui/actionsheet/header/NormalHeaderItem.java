/*
 * Creates a single-line TextView used as an action-sheet header. The static create method gives it
 * a height of 56 and a ripple background. Builder sets the same height, leaves out the background,
 * and adds optional text size, color and gravity. onCreateView fills in any unset value with its
 * default: secondary text color, 14 dp text, 16 dp side padding and vertical centering.
 */
package com.alibaba.dinggov.ui.actionsheet.header;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import taurus.DensityUtil;
import taurus.LoadingResources;

public class NormalHeaderItem extends BaseHeaderItem {

    private static final int TEXT_SIZE = 14;
    private static final int HEIGHT = 56;
    private static final int PADDING = 16;

    private CharSequence content;
    /**
     * -1 marks text size and background as unset, and textColorSet false marks color as unset,
     * so the defaults apply.
     */
    private int textSizePx = -1;
    private int textColor = -1;
    /**
     * A separate flag is needed because -1 is itself a valid ARGB color, opaque white
     * (0xFFFFFFFF), so textColor cannot mark itself as unset.
     */
    private boolean textColorSet = false;
    private int textGravity = Gravity.CENTER_VERTICAL;
    private int backgroundResId = -1;

    private NormalHeaderItem() {
    }

    public static NormalHeaderItem create(CharSequence content) {
        NormalHeaderItem headerItem = new NormalHeaderItem();
        headerItem.content = content;
        headerItem.height = HEIGHT;
        headerItem.backgroundResId = LoadingResources.drawable.bg_ripple_line_left;
        return headerItem;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        final TextView tv = new TextView(context);
        if (!textColorSet) {
            // Context.getColor exists from API 23 (M) on; older versions read the color through
            // Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv.setTextColor(context.getColor(LoadingResources.color.taurusTextColorSecondary));
            } else {
                tv.setTextColor(context.getResources().getColor(LoadingResources.color.taurusTextColorSecondary));
            }
        } else {
            tv.setTextColor(textColor);
        }
        tv.setGravity(textGravity);
        final int padding = DensityUtil.dpToPx(context, PADDING);
        tv.setPadding(padding, 0, padding, 0);

        // The default is computed once and stored back into the field, so later views reuse the
        // pixel value worked out with the first context.
        if (textSizePx == -1) {
            textSizePx = DensityUtil.dpToPx(context, TEXT_SIZE);
        }
        // The size is applied in raw pixels, so Builder.setTextSize expects pixels, not sp or dp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        tv.setSingleLine();
        tv.setText(content);
        if (backgroundResId != -1) {
            tv.setBackgroundResource(backgroundResId);
        }
        return tv;
    }

    public static class Builder {

        final private NormalHeaderItem item = new NormalHeaderItem();

        public Builder(CharSequence content) {
            item.content = content;
            // Unlike create, the builder leaves backgroundResId at -1, so headers made with it get
            // no background.
            item.height = HEIGHT;
        }

        public Builder setTextSize(int textSizePx) {
            item.textSizePx = textSizePx;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            item.textColorSet = true;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            item.textGravity = gravity;
            return this;
        }

        public NormalHeaderItem build() {
            return item;
        }
    }
}
