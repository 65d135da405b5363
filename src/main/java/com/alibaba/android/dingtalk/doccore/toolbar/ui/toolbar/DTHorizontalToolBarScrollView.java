/*
 * Fills each toolbar button from its descriptor's icon: glyph, visibility, red-dot badge, enabled
 * state and, for toggle buttons, checked state. The base class calls renderingItemView when it
 * builds the row and again from notifyDataChange, so it must give the same result when run
 * repeatedly on the same view.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.model.ToolbarIcon;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;

import taurus.PreferenceStore;

public class DTHorizontalToolBarScrollView extends BaseHorizontalToolBarScrollView<AbstractToolDescriptor> {

    private ImageMagician imageMagician;

    public DTHorizontalToolBarScrollView(Context context) {
        super(context);
    }

    public DTHorizontalToolBarScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DTHorizontalToolBarScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void renderingItemView(HorizontalToolBarItemView itemView, int position) {
        if (itemView == null) {
            return;
        }
        // Fetched lazily on the first render and kept for later calls.
        if (imageMagician == null) {
            imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        }

        IconFontTextView iconTextView = itemView.getIconFontTextView();
        // A view without an icon text view or without a descriptor tag is left as it is.
        if (iconTextView == null || !(itemView.getTag() instanceof AbstractToolDescriptor)) {
            return;
        }

        AbstractToolDescriptor item = (AbstractToolDescriptor) itemView.getTag();

        if (item != null) {
            ToolbarIcon icon = item.getIcon();
            // A button whose icon has no font id is hidden with GONE, so it takes no space in the
            // row.
            if (icon != null && icon.getIconFontId() != null) {
                itemView.setVisibility(View.VISIBLE);
                iconTextView.setText(icon.getIconFontId().intValue());
            } else {
                itemView.setVisibility(View.GONE);
            }

            //是否显示红点
            if (icon != null && icon.isShowRedDot() && !PreferenceStore.getBoolean(getContext(), "DEF_TOOL_ITEM_RED_DOT", false)) {
                itemView.showBadgeView();
            } else {
                if (icon != null) {
                    icon.setShowRedDot(false);
                }
                itemView.hideBadgeView();
            }

        }

        // The button stays in the row but is disabled; a later render enables it again once the
        // order is no longer -1.
        if (item.getOrder() == -1) { //标识该选项不可用
            itemView.setEnabled(false);
        } else {
            itemView.setEnabled(true);
        }


        // Toggle buttons mirror isCustom on every render, so a click's toggle lasts only until the
        // next notifyDataChange unless isCustom has changed.
        if (item.getType() == AbstractToolDescriptor.ToolbarType.TypeToggleButton) {
            itemView.setChecked(item.isCustom());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
