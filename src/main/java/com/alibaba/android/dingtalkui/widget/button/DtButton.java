/*
 * Standard skinnable button. The base constructor inflates the fixed text layout; this class then
 * reads the text, a theme index, a size index and a main colour from XML, builds a ButtonStyle
 * from them and applies it. The resulting fill colour is also stored as a skin_color entry. While
 * attached to a window, the button is registered with the SkinManager, and renderSkin swaps only
 * the fill colour for the skin's default colour and re-applies the theme.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;

import taurus.ButtonSize;
import taurus.ButtonSizes;
import taurus.ButtonStyle;
import taurus.ButtonTheme;
import taurus.ColorSkinAttr;
import taurus.SkinManager;
import taurus.Skinnable;
import taurus.UiResource;

/**
 * 继承{@link AbstractButton},将其作为基本button使用，参考{@link DtProgressButton}实现。
 * <p>
 * 要求父view布局为idui_private_button_text_layout<br/>
 * 要求textView id为tv;
 */
public class DtButton extends AbstractButton implements Skinnable {

    public DtButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public DtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public DtButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * 从属性表中取出属性，并配置button；
     * <p/>
     * 如果不存在恰当的属性，此类提供默认值，以下是关于button的属性表：<br/>
     * <ul>
     * <li>text-编辑文字 <li/>
     * <li>ui_buttonTheme-按钮样式 <li/>
     * <li>ui_buttonSize-按钮大小 <li/>
     * <li>variable_color-按钮主色调 <li/>
     * </ul>
     *
     * @param attrs 从xml中取到的属性表
     */
    private void initFromAttributes(AttributeSet attrs) {
        // Defaults used when the button is created in code: empty text, theme and size index 0,
        // and the common blue as fill colour.
        String text = "";
        int resColor = getResources().getColor(UiResource.color.ui_common_blue1_color);
        int buttonTheme = 0;
        int buttonSize = 0;

        // 如果通过java代码创建Button，则attrs为空，此时直接使用默认值
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtButton);
            buttonTheme = a.getInt(UiResource.styleable.DtButton_ui_buttonTheme, 0);
            buttonSize = a.getInt(UiResource.styleable.DtButton_ui_buttonSize, 0);
            text = a.getString(UiResource.styleable.DtButton_android_text);
            resColor = a.getColor(UiResource.styleable.DtButton_variable_color, resColor);
            a.recycle();
        }
        mTextView.setText(text);

        // ThemeFactory turns the ui_buttonTheme integer into a theme. The XML colour then
        // overrides its fill colour before the style is built.
        ButtonTheme theme = ThemeFactory.createTheme(buttonTheme);
        theme.setFillColor(resColor);

        ButtonSize size = ButtonSizes.create(buttonSize);

        ButtonStyle style = new ButtonStyle(theme, size);

        setStyle(style);

        // Built after setStyle so skin_color records the final fill colour. It must exist before
        // onAttachedToWindow, which calls renderSkin.
        skinAttributes = new DtSkinAttributes(getContext(), attrs);
        skinAttributes.putColor("skin_color",
                ColorStateList.valueOf(theme.getFillColor()));
    }

    @Override
    protected int getLayoutId() {
        return UiResource.layout._ui_private_button_text_layout;
    }

    @Override
    protected TextView getTextViewInParent() {
        return (TextView) findViewById(UiResource.id.tv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregister in onDetachedFromWindow. renderSkin runs at
        // once so a skin that is already active is applied on attach.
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
        // Skinning requires both the manager and these attributes to allow it. skinAttributes is
        // non-null once construction has finished.
        return SkinManager.getInstance().isReady()
                && skinAttributes.isSkinEnabled();
    }

    @Override
    public void renderSkin() {
        // Only the fill colour changes. setTheme refreshes the current style and re-applies it
        // through setStyle.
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
     * Created at the end of initFromAttributes and read by isSupportSkin and renderSkin.
     */
    private DtSkinAttributes skinAttributes;
}
