/*
 * Panel of border-style toggle buttons. Construction inflates the sub-panel layout into this
 * LinearLayout and registers thirteen buttons in one ToggleButtonGroup. Each user selection is
 * forwarded as an int to a single OnStyleSelectListener. setStyleSelectedData pushes a selection
 * from outside into the same group.
 */
package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import taurus.AppResources12;
import taurus.EditorOptions;
import taurus.ToggleButtonGroup;

public class StyleBorderSelectorView extends LinearLayout {

    private ToggleButtonGroup styleGroup;
    private OnStyleSelectListener listener;

    public StyleBorderSelectorView(Context context) {
        super(context);
        initViews();
    }

    public StyleBorderSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the panel's children directly, so the
        // findViewById calls below find them at once. Both constructors run this.
        LayoutInflater.from(getContext()).inflate(
                AppResources12.LayoutResources.doc_editor_sheet_border_style_sub_panel_layout, this);

        // All thirteen buttons join the one group named "borderStyle", and the group reports
        // selections through the listener set below.
        styleGroup = new ToggleButtonGroup("borderStyle", EditorOptions.fontSizes);
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_hair));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_dotted));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_dash_dot_dot));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_dash_dot));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_dashed));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_thin));

        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_medium_dash_dot_dot));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_slanted_dash_dot));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_medium_dash_dot));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_medium_dashed));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_medium));

        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_thick));
        styleGroup.addButton(findViewById(AppResources12.IdResources.border_style_double));
        styleGroup.setSelectListener(new ToggleButtonGroup.ButtonSelectListener() {
            @Override
            public void onButtonSelected(String groupId, Object buttonId) {
                // Only Integer ids reach the listener; a null or non-Integer id is dropped without
                // notice.
                if (buttonId != null && buttonId instanceof Integer) {
                    dispatchStyleSelected((Integer) buttonId);
                }
            }
        });
    }

    /**
     * A null style is ignored. Any other value is passed unchanged to the group's select.
     */
    public void setStyleSelectedData(Object style) {
        if (style == null) {
            return;
        }
        if (styleGroup != null) {
            styleGroup.select(style);
        }
    }

    /**
     * With no listener registered, the selection is dropped.
     */
    private void dispatchStyleSelected(int style) {
        if (listener != null) {
            listener.onSelected(style);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null removes it.
     */
    public void setOnStyleSelectListener(OnStyleSelectListener listener) {
        this.listener = listener;
    }

    public interface OnStyleSelectListener {

        void onSelected(int style);
    }
}
