/*
 * Progress button built on the fixed progress-button layout. Construction reads the text, a theme
 * index and a size index from XML, forces single-line text ellipsized at the end, and applies a
 * ButtonStyle. It then sets the loading view's colour and size from a MetricPair chosen by theme
 * index and sized by size index. showProgress and dismissProgress toggle the loading view and,
 * depending on the stored size index, the text.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.loading.DtLoadingViewIft;

import taurus.ButtonSize;
import taurus.ButtonSizes;
import taurus.ButtonStyle;
import taurus.ButtonTheme;
import taurus.ContraryMetricPair;
import taurus.DefaultableMetricPair;
import taurus.KeyboardUtils2;
import taurus.MetricPair;
import taurus.ResourceUtils;
import taurus.UiResource;

/**
 * 继承{@link AbstractProgressButton}，实现{@link taurus.ProgressButton}。
 * <p>
 * 自带功能：
 * <p>
 * <ol>
 * <li>设置样式：{@link ButtonStyle}</li>
 * <li>显示隐藏加载框：{@link #showProgress()}与{@link #dismissProgress()}</li>
 * </ol>
 */
public class DtProgressButton extends AbstractProgressButton {


    public DtProgressButton(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public DtProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public DtProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * 按钮大小：默认为0
     */
    private int buttonSize = 0;

    /**
     * 从属性表中取出属性，并配置button；
     * <p/>
     * 如果不存在恰当的属性，此类提供默认值，以下是关于button的属性表：<br/>
     * <ul>
     * <li>text-编辑文字 <li/>
     * <li>ui_buttonTheme-按钮样式 <li/>
     * <li>ui_buttonSize-按钮大小 <li/>
     * </ul>
     *
     * @param attrs 从xml中取到的属性表
     */
    private void initFromAttributes(AttributeSet attrs) {
        // Defaults for code-created buttons: empty text, theme 0, size 0. buttonSize is reset here
        // because the field keeps the size index for showProgress.
        String text = "";
        int buttonTheme = 0;
        buttonSize = 0;

        // 如果通过java代码创建Button，则attrs为空，此时直接使用默认值
        if (null != attrs) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtButton);
            buttonTheme = a.getInt(UiResource.styleable.DtButton_ui_buttonTheme, 0);
            buttonSize = a.getInt(UiResource.styleable.DtButton_ui_buttonSize, 0);
            text = a.getString(UiResource.styleable.DtButton_android_text);
            a.recycle();
        }
        // Text is set before setStyle because the WRAP_CONTENT width computed in
        // AbstractProgressButton.setStyle measures the current text.
        mTextView.setText(text);
        this.mTextView.setLines(1);
        this.mTextView.setEllipsize(TextUtils.TruncateAt.END);

        ButtonTheme theme = ThemeFactory.createTheme(buttonTheme);
        ButtonSize size = ButtonSizes.create(buttonSize);
        ButtonStyle style = new ButtonStyle(theme, size);
        setStyle(style);

        // The loading style is derived from the raw integer indices, not from the built theme or
        // size objects.
        MetricPair progressStyle = createLoadingStyle(buttonTheme, buttonSize);
        setLoadingStyle(progressStyle);
    }

    private MetricPair createLoadingStyle(int buttonTheme, int buttonSize) {
        int sizeOverride = resolveIconSize(buttonSize);

        MetricPair progressStyle = null;
        // Worked example: theme 2 with size 2 gives a DefaultableMetricPair overridden to the 14dp
        // size. Theme 0 or 4 gives a ContraryMetricPair with the override, and any other theme
        // index gives a ContraryMetricPair without a size override.
        switch (buttonTheme) {
            case 0:
            case 4:
                progressStyle = new ContraryMetricPair().setSizeOverride(sizeOverride);
                break;
            case 2:
            case 3:
            case 7:
            case 8:
                progressStyle = new DefaultableMetricPair().setSizeOverride(sizeOverride);
                break;
            default:
                progressStyle = new ContraryMetricPair();
        }

        return progressStyle;
    }

    private int resolveIconSize(int buttonSize) {
        int sizeOverride = 0;
        // Sizes 0 and 1 both map to 18dp and size 2 maps to 14dp; any other index leaves the
        // override at 0.
        switch (buttonSize) {
            case 0:
                sizeOverride = ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp18);
                break;
            case 1:
                sizeOverride = ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp18);
                break;
            case 2:
                sizeOverride = ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp14);
                break;
        }
        return sizeOverride;
    }


    private void setLoadingStyle(MetricPair progressStyle) {
        // Colour and size are taken straight from the pair and pushed to the loading view found
        // during construction.
        int size = progressStyle.getSize();
        int color = progressStyle.getColor();

        mLoadingView.setColor(color);
        mLoadingView.setSize(size);
    }

    @Override
    public DtLoadingViewIft getLoadingViewInParent() {
        return (DtLoadingViewIft) findViewById(UiResource.id.loading);
    }

    @Override
    protected int getLayoutId() {
        return UiResource.layout._ui_private_progess_button_text_layout;
    }

    @Override
    protected TextView getTextViewInParent() {
        return (TextView) findViewById(UiResource.id.tv);
    }

    @Override
    public View getContentContainerInParent() {
        return findViewById(UiResource.id.ll_container);
    }

    /**
     * 展示进度条；
     */
    public void showProgress() {
        // Nothing happens if the layout has no loading view.
        if (null != mLoadingView) {
            mLoadingView.setVisibility(VISIBLE);
            // Size indices 1 and 2 hide the text so only the loading view shows. Other sizes, such
            // as 0, keep the text beside the loading view with a 2dp gap on its left.
            if (buttonSize != 2 && buttonSize != 1) {
                mTextView.setVisibility(VISIBLE);
                mTextView.setPadding(KeyboardUtils2.dp2px(getContext(), 2.0f), 0, 0, 0);
            } else {
                mTextView.setVisibility(GONE);
            }
        }
    }

    /**
     * 隐藏进度条;
     */
    public void dismissProgress() {
        // Reverses showProgress for every size: hides the loading view, shows the text again and
        // removes the 2dp gap.
        if (null != mLoadingView) {
            mLoadingView.setVisibility(GONE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setPadding(0, 0, 0, 0);
        }
    }

}
