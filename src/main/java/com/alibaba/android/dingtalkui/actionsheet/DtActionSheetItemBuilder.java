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

    /** The title text (the text set, else the title resource's), or null when none was set. */
    public CharSequence getTitle() {
        if (titleText != null) {
            return titleText;
        }
        return titleRes != 0 ? context.getString(titleRes) : null;
    }

    /** The subtitle text, or null when none was set. */
    public CharSequence getSubtitle() {
        if (subtitleText != null) {
            return subtitleText;
        }
        return subtitleRes != 0 ? context.getString(subtitleRes) : null;
    }

    // ---- what the sheet's rows read (ActionSheetAdapter, BottomActionSheetViewHolder) ----

    private CharSequence titleText;

    private CharSequence richTitle;

    private CharSequence iconText;

    private boolean keepTextColors = true;

    private boolean enabled = true;

    private boolean showDivider = true;

    /** Sets the title as text, used instead of the title resource. */
    public DtActionSheetItemBuilder setTitle(CharSequence title) {
        this.titleText = title;
        return this;
    }

    /** Sets a styled title shown in place of the plain one. */
    public DtActionSheetItemBuilder setRichTitle(CharSequence richTitle) {
        this.richTitle = richTitle;
        return this;
    }

    /** Sets the icon-font glyph shown before the title; none when null. */
    public DtActionSheetItemBuilder setIconText(CharSequence iconText) {
        this.iconText = iconText;
        return this;
    }

    /** Whether the row keeps the colours of its style (true) or shows the plain level-6 colours. */
    public DtActionSheetItemBuilder setKeepTextColors(boolean keepTextColors) {
        this.keepTextColors = keepTextColors;
        return this;
    }

    public DtActionSheetItemBuilder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public DtActionSheetItemBuilder setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }

    /** The plain title: the text set, else the title resource's text; "" when neither is set. */
    public String getPlainTitle() {
        if (titleText != null) {
            return titleText.toString();
        }
        CharSequence title = getTitle();
        return title == null ? "" : title.toString();
    }

    /** The styled title, or null when the plain one is shown. */
    public CharSequence getRichTitle() {
        return richTitle;
    }

    /** The footnote under the title: the subtitle. */
    public CharSequence getFootnote() {
        return getSubtitle();
    }

    /** Whether the row has a footnote. */
    public boolean hasFootnote() {
        return getSubtitle() != null;
    }

    /** The icon-font glyph. */
    public CharSequence getIconText() {
        return iconText;
    }

    /** Whether the row has an icon. */
    public boolean hasIcon() {
        return iconText != null && iconText.length() > 0;
    }

    /** Whether the row keeps its style's colours. */
    public boolean isKeepTextColors() {
        return keepTextColors;
    }

    /** Whether the row can be chosen. */
    public boolean isEnabled() {
        return enabled;
    }

    /** The row's text style. */
    public TextStyle getTextStyle() {
        return style;
    }

    /** Whether a divider shows under the row. */
    public boolean isShowDivider() {
        return showDivider;
    }

    private CharSequence subtitleText;

    private int id;

    /** Sets the subtitle as text, used instead of the subtitle resource. */
    public DtActionSheetItemBuilder setSubtitle(CharSequence subtitle) {
        this.subtitleText = subtitle;
        return this;
    }

    /** Tags the row so a click listener can tell it apart; 0 when not set. */
    public DtActionSheetItemBuilder setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }
}
