/*
 * Shows a vertical, centred placeholder for an empty list, built from an inflated layout that
 * holds an image or an icon-font glyph, a title, a description, an extended description, a button
 * caption and an action button. The layout is chosen from the styleable layout attribute and
 * inflated once in the constructor. Every view reference is looked up there, so the layout must
 * contain all seven ids with matching view types. The setters then fill or hide single parts. Most
 * of them treat a non-positive resource id, or an empty string or builder, as a request to hide
 * that part.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources;

/**
 * 通用的EmptyView
 * 支持两种icon，iconfont以及普通图片
 * 支持两种Description展示组件
 * 支持自定义action
 * 支持spanstringbuilder
 */
public class RimetListEmptyView extends LinearLayout {

    private ImageView  emptyImage;
    private IconFontTextView iconFontView;
    private TextView emptyTextView;
    private TextView emptyDescriptionView;
    private TextView extendedDescriptionView;
    private TextView btnDescriptionView;
    private Button   emptyActionButton;
    /**
     * Default layout, replaced in initViews by the XML attribute or by the same default when the
     * attribute is absent.
     */
    private int      layoutId = AppResources.layout.view_rimet_list_empty;

    public RimetListEmptyView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews(context, attrs);
    }

    public RimetListEmptyView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public RimetListEmptyView(Context context){
        super(context);
        initViews(context, null);
    }

    /**
     * Runs from every constructor; the action button starts hidden and appears only once
     * setEmptyActionListener receives a listener.
     */
    protected void initViews(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // read from attribute
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.styleable.RimetListEmptyView);
        // A layout supplied through this attribute must still provide every id looked up below, or
        // the matching field is null and later setters throw.
        layoutId = ta.getResourceId(AppResources.styleable.RimetListEmptyView_layout, AppResources.layout.view_rimet_list_empty);
        ta.recycle();

        // load view layout
        inflate(context, getLayoutId(), this);

        emptyImage = (ImageView) this.findViewById(AppResources.id.image1);
        iconFontView = (IconFontTextView) this.findViewById(AppResources.id.iv_icon);
        emptyTextView = (TextView) this.findViewById(AppResources.id.tv_empty);
        emptyDescriptionView = (TextView) this.findViewById(AppResources.id.tv_empty_description);
        extendedDescriptionView = (TextView) this.findViewById(AppResources.id.tv_extended_description);
        btnDescriptionView = (TextView) this.findViewById(AppResources.id.tv_btn_description);
        emptyActionButton = (Button) this.findViewById(AppResources.id.btn_empty_action);
        emptyActionButton.setVisibility(View.GONE);
    }

    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 设置图片按钮资源
     * @param resourceId
     */
    public void setEmptyImageResource(int resourceId) {
        if (resourceId > 0) {
            emptyImage.setImageResource(resourceId);
            emptyImage.setVisibility(View.VISIBLE);
            iconFontView.setVisibility(View.GONE);
        } else {
            emptyImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the resource variant, a non-null drawable leaves the icon-font view's visibility as
     * it is.
     */
    public void setEmptyImage(Drawable drawable) {
        if (drawable != null) {
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageDrawable(drawable);
        }
        else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置IconFont按钮资源
     * @param stringResourceId
     */
    public void setEmptyIconFontResource(int stringResourceId) {
        if (stringResourceId > 0) {
            iconFontView.setText(stringResourceId);
            iconFontView.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
        } else {
            iconFontView.setVisibility(View.GONE);
        }
    }

    /**
     * 修改图标颜色
     * @param colorId
     */
    public void setEmptyIconFontColor(int colorId) {
        if (colorId > 0) {
            iconFontView.setTextColor(ContextCompat.getColor(getContext(), colorId));
            emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * 修改icon大小参数(单位为px)
     * @param size
     */
    public void setEmptyIconViewSize(int size) {
        if (size <= 0) {
            return;
        }

        if (iconFontView.getVisibility() == View.VISIBLE) {
            iconFontView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }

        if (emptyImage.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lp = emptyImage.getLayoutParams();
            lp.width = size;
            lp.height = size;
            emptyImage.setLayoutParams(lp);
        }
    }

    /**
     * Value is in pixels; the button's layout params must be MarginLayoutParams for the cast to
     * work.
     */
    public void setBtnMarginTop(int ptr_top){
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams)emptyActionButton.getLayoutParams();
        margin.topMargin = ptr_top;
        emptyActionButton.setLayoutParams(margin);
    }

    /**
     * 设置文字显示
     * @param stringResourceId
     */
    public void setEmptyTextContent(int stringResourceId) {
        if (stringResourceId > 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(stringResourceId);
        } else {
            emptyTextView.setVisibility(View.GONE);
            emptyTextView.setText("");
        }
    }

    /**
     * 设置文字颜色
     * @param emptyColor
     */
    public void setEmptyTextContentColor(int emptyColor){
        emptyTextView.setTextColor(emptyColor);
    }

    /**
     * 设置extendedDescription
     * @param extendedDescription
     */
    public void setExtendedDescription(int extendedDescription){
        if (extendedDescription > 0) {
            extendedDescriptionView.setVisibility(View.VISIBLE);
            extendedDescriptionView.setText(extendedDescription);
        } else {
            extendedDescriptionView.setVisibility(View.GONE);
        }

    }

    /**
     * 设置btnDescription
     * @param btn_description
     */
    public void setBtnDescription(int btn_description){
        if (btn_description > 0) {
            btnDescriptionView.setVisibility(View.VISIBLE);
            btnDescriptionView.setText(btn_description);
        } else {
            btnDescriptionView.setVisibility(View.GONE);
        }

    }

    /**
     * 设置btn文字颜色
     * @param btnDescriptionViewColor
     */
    public void setBtnDescriptionColor(int btnDescriptionViewColor){
        btnDescriptionView.setTextColor(btnDescriptionViewColor);
    }

    /**
     * 设置文字显示
     * @param stringResourceId
     */
    public void setEmptyTextContentString(String stringResourceId) {
        if(TextUtils.isEmpty(stringResourceId)){
            emptyTextView.setVisibility(View.GONE);
        }else{
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(stringResourceId);
        }
    }

    /**
     * 设置文字显示
     * @param stringResourceId
     */
    public void setEmptyTextContentSpanStringBuilder(SpannableStringBuilder stringResourceId) {
        if(TextUtils.isEmpty(stringResourceId)){
            emptyTextView.setVisibility(View.GONE);
        }else{
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(stringResourceId);
        }
    }

    /**
     * 设置按钮点击事件，同时显示
     * @param listener
     */
    public void setEmptyActionListener(View.OnClickListener listener) {
        if (listener != null) {
            emptyActionButton.setOnClickListener(listener);
            emptyActionButton.setVisibility(View.VISIBLE);
            emptyActionButton.setClickable(true);
            emptyActionButton.setEnabled(true);

        } else {
            emptyActionButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮文字
     * @param text
     */
    public void setEmptyActionText(String text) {
        emptyActionButton.setText(text);
    }

    /**
     * 设置按钮文字
     * @param stringResourceId
     */
    public void setEmptyActionText(int stringResourceId) {
        emptyActionButton.setText(stringResourceId);
    }

    /**
     * 设置按钮背景
     * @param actionBackgroundId
     */
    public void setEmptyActionBackgroundResource(int actionBackgroundId) {
        emptyActionButton.setBackgroundResource(actionBackgroundId);
    }
    /**
     * 设置按钮文字颜色
     * @param buttonTextColor
     */
    public void setEmptyActionTextColor(int buttonTextColor) {
        emptyActionButton.setTextColor(buttonTextColor);
    }

    /**
     * 设置描述
     * @param emptyDescription
     */
    public void setEmptyDescription(String emptyDescription) {
        emptyDescriptionView.setText(emptyDescription);
        emptyDescriptionView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置描述
     * @param stringResourceId
     */
    public void setEmptyDescription(int stringResourceId) {
        if (stringResourceId > 0) {
            emptyDescriptionView.setText(stringResourceId);
            emptyDescriptionView.setVisibility(View.VISIBLE);
        } else {
            emptyDescriptionView.setText("");
            emptyDescriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置SpanStringBuilder描述
     * @param spannableStringBuilder
     */
    public void setEmptyDescriptionSpanStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        if(TextUtils.isEmpty(spannableStringBuilder)){
            emptyDescriptionView.setVisibility(View.GONE);
        }else{
            emptyDescriptionView.setVisibility(View.VISIBLE);
            emptyDescriptionView.setText(spannableStringBuilder);
        }
    }
    /**
     * 设置extendedDescription描述
     * @param spannableStringBuilder
     */
    public void setExtendedDescriptionSpanStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        if(!TextUtils.isEmpty(spannableStringBuilder)){
            extendedDescriptionView.setVisibility(View.VISIBLE);
            extendedDescriptionView.setText(spannableStringBuilder);
        }else{
            extendedDescriptionView.setVisibility(View.GONE);
        }
    }
}
