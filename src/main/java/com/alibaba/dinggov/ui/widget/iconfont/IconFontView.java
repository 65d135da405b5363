package com.alibaba.dinggov.ui.widget.iconfont;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

/**
 * An icon-font glyph view: the icon is set by its font code and drawn in one colour.
 */
public class IconFontView extends IconFontTextView {

    public IconFontView(Context context) {
        super(context);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconFontView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Shows the icon of the given icon-font code. */
    public void setIconFontCode(String iconFontCode) {
        setText(iconFontCode);
    }

    /** Draws the icon in the given colour. */
    public void setColor(int color) {
        setTextColor(color);
    }
}
