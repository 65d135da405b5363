package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;

import taurus.TextStyle;

/**
 * One row of an action sheet: its title and subtitle (string resources) and the text style the
 * row is drawn with.
 */
public class DtActionSheetItemBuilder {

    private final Context context;

    private TextStyle style;

    private int titleRes;

    private int subtitleRes;

    public DtActionSheetItemBuilder(Context context) {
        this.context = context;
    }

    public DtActionSheetItemBuilder setIcon(TextStyle style) {
        this.style = style;
        return this;
    }

    public DtActionSheetItemBuilder setTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public DtActionSheetItemBuilder setSubtitle(int subtitleRes) {
        this.subtitleRes = subtitleRes;
        return this;
    }

    public TextStyle getStyle() {
        return style;
    }

    /** The title text, or null when none was set. */
    public CharSequence getTitle() {
        return titleRes != 0 ? context.getString(titleRes) : null;
    }

    /** The subtitle text, or null when none was set. */
    public CharSequence getSubtitle() {
        return subtitleRes != 0 ? context.getString(subtitleRes) : null;
    }
}
