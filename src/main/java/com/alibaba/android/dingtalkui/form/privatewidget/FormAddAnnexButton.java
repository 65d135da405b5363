/*
 * An image button that draws the annex icon-font glyph in the theme colour and swaps to a
 * pressed-colour copy of the same glyph while a touch is down.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageButton;

import taurus.ColorUtils3;
import taurus.IconFontDrawable2;
import taurus.UiResource;

/**
 * 提供图标可变化的 上传附件的按钮
 *
 */
public class FormAddAnnexButton extends AbstractImageButton {

    /**
     * Holds a colour resource id, not a colour value; initIcons resolves it through
     * getResources().
     */
    private static final int themeColor = UiResource.color.ui_common_theme_bg_color;
    private IconFontDrawable2 normalIcon;
    private IconFontDrawable2 pressedIcon;

    public FormAddAnnexButton(Context context) {
        super(context);
        initIcons();
    }

    public FormAddAnnexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIcons();
    }

    public FormAddAnnexButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIcons();
    }

    private void initIcons() {
        Resources resources = getResources();

        normalIcon = new IconFontDrawable2(
                resources.getString(UiResource.string.icon_annex),
                resources.getColor(themeColor)
        );

        // The same glyph as normalIcon, with the theme colour passed through
        // ColorUtils3.toPressedColor.
        pressedIcon = new IconFontDrawable2(
                resources.getString(UiResource.string.icon_annex),
                ColorUtils3.toPressedColor(resources.getColor(themeColor))
        );

        setImageDrawable(normalIcon);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down shows the pressed icon, and up or cancel restores the normal one; other actions
        // such as moves leave it unchanged. Every event still goes to super.onTouchEvent, whose
        // result is returned.
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            setImageDrawable(pressedIcon);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            setImageDrawable(normalIcon);
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }
}
