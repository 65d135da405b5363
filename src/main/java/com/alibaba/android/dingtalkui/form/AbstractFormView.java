/*
 * Base for form rows built on a FrameLayout. Each constructor inflates the subclass layout into
 * this view, asks the subclass for its label and must-fill indicator views, then applies the
 * enabled, mustFill and labelText XML attributes. The setters assume both views were found.
 */
package com.alibaba.android.dingtalkui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.alibaba.android.dingtalkui.widget.base.AbstractFrameLayout;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import taurus.UiResource;

/**
 * 基于FrameLayout的FormView基类
 */
public abstract class AbstractFormView extends AbstractFrameLayout {
    private final String logTag = "AbstractFormView";

    protected AbstractTextView mLabel;

    protected AbstractImageView mMustFillIndicator;

    public AbstractFormView(final Context context) {
        super(context);
        // initView runs inside the constructor, so a subclass's getLayoutId and view getters are
        // called before that subclass's own field initializers have run.
        initView(null);
    }

    public AbstractFormView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public AbstractFormView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot true adds the layout's views as children of this view, so findViews can
        // look them up here.
        inflater.inflate(getLayoutId(), this, true);

        findViews();

        //读取自定义属性
        readAttributes(attrs);
    }

    protected void findViews() {
        mLabel = getLabelViewInParent();

        mMustFillIndicator = getMustFillIndicatorViewInParent();

    }

    private void readAttributes(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, each value takes its default:
        // enabled, not must-fill and no label text. The label set in the layout is then left as it
        // is.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                UiResource.styleable.AbstractFormView);

        final boolean isEnable = typedArray.getBoolean(UiResource.styleable.AbstractFormView_android_enabled,
                true);
        boolean isMustFillIndicatorShown = typedArray.getBoolean(UiResource.styleable.AbstractFormView_mustFill,
                false);
        String labelText = typedArray.getString(UiResource.styleable.AbstractFormView_labelText);

        typedArray.recycle();

        setMustFillIn(isMustFillIndicatorShown);
        if (labelText != null) {
            setLabelText(labelText);
        }
        // Applied last and passed on to the label and indicator, so both start in the row's
        // enabled state.
        setEnabled(isEnable);
    }

    /**
     * 返回布局中的标签控件
     */
    protected abstract AbstractTextView getLabelViewInParent();

    /**
     * 返回布局中的必填标识控件
     */
    protected abstract AbstractImageView getMustFillIndicatorViewInParent();

    /**
     * 返回要加载的布局资源id
     */
    protected abstract int getLayoutId();


    public void setLabelText(final String labelText) {
        mLabel.setText(labelText);
    }


    public void setMustFillIn(final boolean mustFillIn) {
        if (mustFillIn) {
            mMustFillIndicator.setVisibility(VISIBLE);
        } else {
            mMustFillIndicator.setVisibility(GONE);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mLabel.setEnabled(enabled);
        mMustFillIndicator.setEnabled(enabled);
    }

}
