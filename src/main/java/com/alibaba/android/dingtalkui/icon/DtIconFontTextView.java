/*
 * Icon-font text view: text given to setText is kept raw, turned by IconFontDrawable2 into the
 * glyph text that is shown, and the typeface is picked from the raw text. Any int text color is
 * widened into a pressed/enabled/disabled ColorStateList, with the pressed and disabled shades
 * taken from ColorUtils3. While attached to a window it is registered with SkinManager, and
 * renderSkin swaps in the "skin_color" list when skinning is ready and enabled.
 */
package com.alibaba.android.dingtalkui.icon;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import taurus.ColorSkinAttr;
import taurus.ColorUtils3;
import taurus.IconFontDrawable2;
import taurus.SkinManager;
import taurus.Skinnable;

public class DtIconFontTextView extends TextView implements Skinnable {
    /**
     * Raw text last passed to setText, before parsing; getTypeface picks the font from it, and
     * null means no icon text.
     */
    private CharSequence iconText;
    protected DtSkinAttributes mSkinAttributes;

    public DtIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSkinAttributes(attrs);
        initColorList(context, attrs);
    }

    public DtIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSkinAttributes(attrs);
        initColorList(context, attrs);
    }

    public DtIconFontTextView(Context context) {
        super(context);
        initSkinAttributes(null);
        initColorList(context, null);
    }

    private void initSkinAttributes(AttributeSet attrs) {
        mSkinAttributes = new DtSkinAttributes(getContext(), attrs);
        // Runs before initColorList, so "skin_color" holds the colors the view was inflated with,
        // not the pressed/disabled list derived afterwards.
        mSkinAttributes.putColor("skin_color", getTextColors());
    }

    public void setSkinAttrGroup(String attrGroupName) {
        mSkinAttributes.setGroup(attrGroupName);
    }

    public void setTextColorSkinId(String skinAttrName, ColorStateList textColorSkinId) {
        mSkinAttributes.putColor("skin_color", skinAttrName, textColorSkinId);
    }

    private void initColorList(Context context, AttributeSet attrs) {
        setColorlist(getCurrentTextColor());
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // super applies the plain color first; setColorlist then replaces it with a stateful list
        // built from that color. It calls the ColorStateList overload, so it does not come back
        // into this method.
        setColorlist(color);
    }

    private void setColorlist(int normalColor) {
        applyColorStateList(normalColor,
                ColorUtils3.getPressedColor(normalColor),
                ColorUtils3.getDisabledColor(normalColor));
    }

    private void applyColorStateList(int normalColor, int pressedColor, int disabledColor) {
        ColorStateList csl;
        int[] colors = new int[]{pressedColor, normalColor, disabledColor};
        int[][] states = new int[3][];
        // ColorStateList takes the first entry whose states all match, so pressed+enabled must
        // come before plain enabled; e.g. an enabled pressed view gets pressedColor, an enabled
        // idle view gets normalColor, and a disabled view gets disabledColor whether pressed or
        // not.
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};

        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{-android.R.attr.state_enabled};
        csl = new ColorStateList(states, colors);
        setTextColor(csl);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // Re-applies the font picked from iconText when the view is attached; a failure is
            // printed and attaching carries on.
            setTypeface(getTypeface());
        } catch (Exception e) {
            e.printStackTrace();
        }
        setIncludeFontPadding(false);
        SkinManager.getInstance().registerObserver(this);
        // Renders at once so the current skin shows as soon as the view is attached.
        renderSkin();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            this.iconText = null;
        } else {
            this.iconText = text;
            // The view shows the parsed glyph text, while iconText keeps the raw input so
            // getTypeface can still pick the font from it.
            text = IconFontDrawable2.parseIconText(iconText);
            try {
                setTypeface(IconFontDrawable2.getTypeface(iconText));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setText(text, type);
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregisterObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Typeface getTypeface() {
        return IconFontDrawable2.getTypeface(iconText);
    }

    @Override
    public boolean isImportantForAccessibility() {
        // Counts only when a content description is set, so bare glyph characters are not read
        // out.
        return !TextUtils.isEmpty(getContentDescription()) && super.isImportantForAccessibility();
    }

    @Override
    public boolean isSupportSkin() {
        // False while mSkinAttributes is still unset, that is, before initSkinAttributes runs in
        // the constructor.
        return SkinManager.getInstance().isReady() && mSkinAttributes != null && mSkinAttributes.isSkinEnabled();
    }

    public void setSupportSkin(boolean supportSkin) {
        if (mSkinAttributes != null) {
            mSkinAttributes.setSkinEnabled(supportSkin);
        }
    }

    @Override
    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr colorAttr = mSkinAttributes.getAttr("skin_color");
            if (colorAttr != null) {
                this.setTextColor(colorAttr.getColorStateList());
            }
        }
    }
}
