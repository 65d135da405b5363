/*
 * A text button view whose constructors read the theme, size, text and colour attributes, build a
 * ButtonStyle from a PrimaryScheme and DefaultButtonSize, and apply it. Applying a style through
 * setStyle also sizes and colours the loading spinner, so the spinner must be looked up before the
 * first style is set. While the view is attached it is registered with SkinManager, and renderSkin
 * swaps the theme colour for the skin colour. showProgress and dismissProgress switch between the
 * spinner and the text view.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;
import com.alibaba.android.dingtalkui.widget.loading.DtLoadingViewIft;

import taurus.ButtonSize;
import taurus.ButtonStyle;
import taurus.ColorSkinAttr;
import taurus.ColorTheme;
import taurus.DefaultButtonSize;
import taurus.MetricPair;
import taurus.OverridableMetricPair;
import taurus.PrimaryScheme;
import taurus.ProgressButton;
import taurus.SkinManager;
import taurus.Skinnable;
import taurus.UiResource;

/**
 * TextButton
 */
public class DtTextButton extends AbstractButton implements Skinnable, ProgressButton {

    //extra view

    private DtLoadingViewIft loadingView;

    private View contentContainer;

    //skin
    private DtSkinAttributes skinAttributes;

    public DtTextButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public DtTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public DtTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        // These lookups must come before setStyle below, because setStyle calls setLoadingStyle,
        // which writes to loadingView.
        loadingView = getLoadingViewInParent();
        // This resolves the same view id as getTextViewInParent, so the text view is what progress
        // mode hides.
        contentContainer = getContentContainerInParent();

        int buttonTheme = 0;
        int buttonSize = 0;
        String buttonText = "";
        // This is the default theme colour, used when there are no attributes or variable_color is
        // unset.
        int mColor = ContextCompat.getColor(getContext(), UiResource.color.ui_common_blue1_color);

        if (attrs != null) {
            TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, UiResource.styleable.DtButton);
            buttonTheme = typedArray.getInt(UiResource.styleable.DtButton_ui_buttonTheme, 0);
            buttonSize = typedArray.getInt(UiResource.styleable.DtButton_ui_buttonSize, 0);
            buttonText = typedArray.getString(UiResource.styleable.DtButton_android_text);
            mColor = typedArray.getColor(UiResource.styleable.DtButton_variable_color, mColor);
            typedArray.recycle();
        }
        mTextView.setText(buttonText);
        ColorTheme theme = createTheme(buttonTheme);
        theme.setThemeColor(mColor);
        ButtonSize size = createSize(buttonSize);
        ButtonStyle mStyle = new ButtonStyle(theme, size);
        setStyle(mStyle);

        skinAttributes = new DtSkinAttributes(getContext(), attrs);
        // The theme colour is stored under "skin_color", the key renderSkin reads back when it
        // applies the skin.
        skinAttributes.putColor("skin_color", ColorStateList.valueOf(theme.getThemeColor()));
    }

    @Override
    public void setStyle(ButtonStyle style) {
        super.setStyle(style);
        // The loading size comes from the style and overrides the default metric pair, so the
        // spinner follows every style change.
        setLoadingStyle(createLoadingStyle(style));
    }

    private ColorTheme createTheme(int theme) {
        return new PrimaryScheme();
    }

    private ButtonSize createSize(int size) {
        return new DefaultButtonSize();
    }

    private MetricPair createLoadingStyle(ButtonStyle style) {
        return new OverridableMetricPair()
                .setSizeOverride(style.getLoadingSize());
    }

    private void setLoadingStyle(MetricPair style) {
        int s = style.getSize();
        int c = style.getColor();
        loadingView.setColor(c);
        loadingView.setSize(s);
    }

    @Override
    protected int getLayoutId() {
        return UiResource.layout._ui_private_text_button_layout;
    }

    /**
     * @return the text-view in parent
     */
    @Override
    protected TextView getTextViewInParent() {
        return (TextView) findViewById(UiResource.id.ui_text_btn_tv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means only attached buttons get skin
        // callbacks. The immediate renderSkin applies the current skin without waiting for a
        // change.
        SkinManager.getInstance().registerObserver(this);
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregisterObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean isSupportSkin() {
        // Both conditions must hold: the skin manager is ready and the skin attributes say this
        // view takes skins.
        return SkinManager.getInstance().isReady() && skinAttributes.isSkinEnabled();
    }

    public void setSupportSkin(boolean enable) {
        // do nothing
    }

    @Override
    public void renderSkin() {
        if (isSupportSkin()) {
            ColorSkinAttr colorSkinAttr = skinAttributes.getAttr("skin_color");
            if (colorSkinAttr != null) {
                // The current theme object is changed in place and then passed back through
                // setTheme, so the new colour is applied.
                ColorTheme theme = (ColorTheme) getTheme();
                theme.setThemeColor(colorSkinAttr.getColorStateList().getDefaultColor());
                setTheme(theme);
            }
        }
    }

    @Override
    public DtLoadingViewIft getLoadingViewInParent() {
        return (DtLoadingViewIft) findViewById(UiResource.id.ui_text_btn_loading);
    }

    @Override
    public View getContentContainerInParent() {
        return findViewById(UiResource.id.ui_text_btn_tv);
    }

    public void showProgress() {
        loadingView.setVisibility(VISIBLE);
        // INVISIBLE keeps the text's layout space, so the button keeps its size while the spinner
        // shows.
        contentContainer.setVisibility(INVISIBLE);
    }

    public void dismissProgress() {
        // The spinner becomes GONE, not INVISIBLE, so it takes no layout space once progress ends.
        loadingView.setVisibility(GONE);
        contentContainer.setVisibility(VISIBLE);
    }
}
