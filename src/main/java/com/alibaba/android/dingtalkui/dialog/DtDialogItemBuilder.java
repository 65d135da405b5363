/*
 * Holds display options for a dialog item: a DefaultSkinCallback style, with divider, icon,
 * subtitle and close button all enabled by default, plus the given Context.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;

import taurus.ActionSheetMarker;
import taurus.DefaultSkinCallback;

public class DtDialogItemBuilder {

    private ActionSheetMarker style;

    private Context context;

    private boolean showDivider;

    private boolean showIcon;

    private boolean showSubtitle;

    private boolean showCloseButton;

    public DtDialogItemBuilder(Context context) {
        this.style = new DefaultSkinCallback();
        this.showDivider = true;
        this.showIcon = true;
        this.showSubtitle = true;
        this.showCloseButton = true;
        this.context = context;
    }
}
