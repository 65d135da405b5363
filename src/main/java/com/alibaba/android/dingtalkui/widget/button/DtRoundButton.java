/*
 * Round button whose layout holds two text views: one carries the label, and the other, the
 * background icon, is tinted through a colour state list built from the style. It always uses
 * PrimaryTheme and DefaultButtonSize. It overrides setStyle to apply only the text colour, text
 * size and the icon's colours. Like the standard button, it records its fill colour for skinning
 * and re-applies the theme when a skin colour is present.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import taurus.ButtonSize;
import taurus.ButtonStyle;
import taurus.ButtonTheme;
import taurus.ColorSkinAttr;
import taurus.DefaultButtonSize;
import taurus.PrimaryTheme;
import taurus.SkinManager;
import taurus.Skinnable;
import taurus.TextButtonSize;
import taurus.UiResource;

public class DtRoundButton extends AbstractButton implements Skinnable {

    /**
     * Background icon view. It is looked up at the start of initFromAttributes because setStyle,
     * through setBgStyle, uses it.
     */
    private TextView bgIconView;

    public DtRoundButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public DtRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public DtRoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        bgIconView = getBgIconViewInParent();
        String text = "";
        // Only the text and the main colour are read from XML; no theme or size attribute is read
        // here.
        int resColor = getResources().getColor(UiResource.color.ui_common_blue1_color);
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtButton);
            text = a.getString(UiResource.styleable.DtButton_android_text);
            resColor = a.getColor(UiResource.styleable.DtButton_variable_color, resColor);
            a.recycle();
        }
        mTextView.setText(text);

        // createTheme and createSize ignore their argument, so every round button starts as
        // PrimaryTheme with DefaultButtonSize, filled with the XML colour or the default blue.
        ButtonTheme theme = createTheme(0);
        theme.setFillColor(resColor);
        ButtonSize size = createSize(0);
        ButtonStyle style = new ButtonStyle(theme, size);

        setStyle(style);
        skinAttributes = new DtSkinAttributes(getContext(), attrs);
        skinAttributes.putColor("skin_color",
                ColorStateList.valueOf(theme.getFillColor()));
    }

    @Override
    public void setStyle(ButtonStyle style) {
        // Does not call AbstractButton.setStyle, so the parent's background, layout size, text
        // padding, corner radius and stroke settings are not applied, and cornerRadius stays 0.
        mStyle = style;
        mTextView.setTextColor(style.getTextColor());
        // The style's text size is in pixels, the unit the parent uses.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        setBgStyle(style);
        invalidate();
    }

    private void setBgStyle(ButtonStyle style) {
        // ColorStateList picks the first entry whose states match, so pressed wins over disabled,
        // and the empty state set, which matches anything, must stay last. For example, a pressed
        // enabled button gets the pressed colour, a disabled unpressed one gets the disabled
        // colour, and any other gets the normal colour.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},//pressed
                new int[]{-android.R.attr.state_enabled},//disable
                new int[]{}// default
        };
        int[] colors = new int[]{
                style.getPressedColor(),
                style.getDisabledColor(),
                style.getNormalColor()
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);//构造一个ColorStateList对象,根据参数一的状态顺序，为对应的状态指定相应的颜色
        bgIconView.setTextColor(colorStateList);
        ButtonSize buttonSize = style.getSize();
        // Only a TextButtonSize carries an icon text size; for other sizes the icon keeps its
        // current text size.
        if (buttonSize instanceof TextButtonSize) {
            bgIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextButtonSize) buttonSize).getIconTextSize());
        }
        invalidate();
    }

    private ButtonSize createSize(int buttonSize) {
        return new DefaultButtonSize();
    }

    private ButtonTheme createTheme(int buttonTheme) {
        return new PrimaryTheme();
    }

    @Override
    protected int getLayoutId() {
        return UiResource.layout._ui_private_round_button_layout;
    }

    @Override
    protected TextView getTextViewInParent() {
        // The label is round_btn_tv_icon, so setText and the style's text colour and size apply to
        // it, while round_btn_tv_bg is the tinted background.
        return (TextView) findViewById(UiResource.id.round_btn_tv_icon);
    }

    private TextView getBgIconViewInParent() {
        return (TextView) findViewById(UiResource.id.round_btn_tv_bg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The button is registered only while attached. renderSkin runs at once so an active skin
        // is applied immediately.
        SkinManager.getInstance().registerObserver(this);
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregisterObserver(this);

        super.onDetachedFromWindow();
    }

    public void setSupportSkin(boolean supportSkin) {
        // setSupportSkin init data,not support skin at runtime
    }

    @Override
    public boolean isSupportSkin() {
        return SkinManager.getInstance().isReady()
                && skinAttributes.isSkinEnabled();
    }

    @Override
    public void renderSkin() {
        // setTheme refreshes the style and routes back into this class's setStyle, so the new fill
        // colour is applied through the overridden path.
        if (isSupportSkin()) {
            ColorSkinAttr colorSkin = skinAttributes.getAttr("skin_color");

            if (colorSkin != null) {
                // 仅替换button主色调
                ButtonTheme theme = getTheme();

                // 此处使用StateList中默认（无状态）的颜色
                theme.setFillColor(colorSkin.getColorStateList().getDefaultColor());
                setTheme(theme);
            }
        }
    }

    /**
     * Assigned after setStyle in initFromAttributes so skin_color records the final fill colour.
     */
    private DtSkinAttributes skinAttributes;
}
