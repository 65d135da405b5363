/*
 * Shows a placeholder state made of an optional image, icon text, title, detail text, link and up
 * to two buttons, inflated from a private layout into this FrameLayout. Each show* preset first
 * calls hide(), which sets the view GONE and blanks every part. It then fills only the parts it
 * needs and makes the view VISIBLE last, so content from an earlier state never carries over. The
 * text setters tie each child's visibility to whether its text is empty. The two button setters
 * recompute the spacer between the buttons after every change.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.widget.button.DtButton;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import taurus.UiResource;
import taurus.ViewVisibilityUtils;

/**
 * 一个空态视图
 */
public class DtEmptyView extends FrameLayout {
    /**
     * 文本图标
     */
    @Deprecated
    private DtIconFontTextView iconTextView;

    /**
     * 图片
     */
    private ImageView imageView;

    /**
     * 描述
     */
    private TextView titleView;

    /**
     * 详细描述
     */
    private TextView detailView;

    /**
     * 链接
     */
    @Deprecated
    private TextView linkView;

    /**
     * 按钮
     */
    protected DtButton mButton;

    /**
     * 子按钮
     */
    protected DtButton mSubButton;

    /*
     * 两个按钮之间的空间
     */
    private View buttonSpacer;

    /** 无图片 */
    public static final int IMAGE_TYPE_NONE = 0;

    /** 网络错误 **/
    public static final int IMAGE_TYPE_NET_ERROR = 1;

    /** 无权限 */
    public static final int IMAGE_TYPE_NO_PERMISSION = 2;

    /** 页面错误 */
    public static final int IMAGE_TYPE_PAGE_ERROR = 3;

    /** 无内容 */
    public static final int IMAGE_TYPE_PAGE_NO_CONTENT = 4;

    /**
     * Constructor
     *
     * @param context
     *            activity
     */
    public DtEmptyView(Context context) {
        // Delegates to the two-argument form with no attributes, so every constructor ends in the
        // three-argument one and initViews runs once.
        this(context, null);
    }

    /**
     * Construct a DtEmptyView
     *
     * @param context
     *            activity
     * @param attrs
     *            AttributeSet
     */
    public DtEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Construct a DtEmptyView
     *
     * @param context
     *            activity
     * @param attrs
     *            AttributeSet
     * @param defStyleAttr
     *            def style attr
     */
    public DtEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children are looked up right after the superclass is set up; the text and button setters
        // below check their view for null before touching it.
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below search among them.
        LayoutInflater.from(getContext()).inflate(UiResource.layout._ui_private_empty_view, this, true);
        // The casts assume the layout declares each id with a matching view type; a mismatch
        // throws ClassCastException here, during construction.
        iconTextView = (DtIconFontTextView) findViewById(UiResource.id.empty_view_icon);
        imageView = (ImageView) findViewById(UiResource.id.empty_view_image);
        titleView = (TextView) findViewById(UiResource.id.empty_view_title);
        detailView = (TextView) findViewById(UiResource.id.empty_view_detail);
        linkView = (TextView) findViewById(UiResource.id.empty_view_link);
        mButton = (DtButton) findViewById(UiResource.id.empty_view_button);
        mSubButton = (DtButton) findViewById(UiResource.id.empty_view_sub_button);
        buttonSpacer = findViewById(UiResource.id.empty_view_button_spacer);
    }

    /**
     * 显示一个通用的Empty view
     */
    public void showCommonEmptyView(String iconText, String title, String detail, String btnText, View.OnClickListener listener) {
        // Running hide() first clears parts this overload never sets, such as the sub button, and
        // keeps the view GONE while it is refilled.
        hide();
        // No preset picture here; the caller's iconText is the only graphic.
        setImage(IMAGE_TYPE_NONE);
        setIconText(iconText);
        setTitleText(title);
        setDetailText(detail);
        setLink(null, null);
        // A null or empty btnText makes the main button INVISIBLE rather than GONE, so it keeps
        // its slot in the layout.
        setButton(btnText, listener);
        show();
    }

    /**
     * 显示一个通用的Empty view，只有一段文字
     */
    public void showCommonEmptyView(String iconText, String title, String detail) {
        // Null button text and listener leave the main button INVISIBLE and without a click
        // handler.
        showCommonEmptyView(iconText, title, detail, null, null);
    }

    /**
     * 显示网络错误
     */
    public void showNetErrorView() {
        hide();
        setIconText(null);
        setImage(IMAGE_TYPE_NET_ERROR);
        setTitleText(null);
        // The title stays hidden and the message goes in the detail line, read from string
        // resources.
        setDetailText(getContext().getResources().getString(UiResource.string.dt_empty_view_net_error));
        // The private setButton changes only text and visibility, and hide() has just set the
        // listener to null, so a retry handler must be attached with setButtonEvent after this
        // call.
        setButton(getContext().getResources().getString(UiResource.string.dt_empty_view_retry));
        setLink(null, null);
        show();
    }

    /**
     * 显示无权限
     */
    public void showNoPermissionErrorView() {
        hide();
        setIconText(null);
        setImage(IMAGE_TYPE_NO_PERMISSION);
        setTitleText(null);
        setDetailText(getContext().getResources().getString(UiResource.string.dt_empty_view_no_permission));
        setLink(null, null);
        // This state offers no action, so the main button is INVISIBLE.
        setButton(null, null);
        show();
    }

    /**
     * 显示页面错误
     */
    public void showPageErrorView() {
        hide();
        setIconText(null);
        setImage(IMAGE_TYPE_PAGE_ERROR);
        setTitleText(null);
        setDetailText(getContext().getResources().getString(UiResource.string.dt_empty_view_page_error));
        setLink(null, null);
        // As in showNetErrorView, the refresh button has no listener until setButtonEvent is
        // called.
        setButton(getContext().getResources().getString(UiResource.string.dt_empty_view_refresh));
        show();
    }

    /**
     * 显示页面无数据
     */
    public void showNoContentErrorView() {
        hide();
        setIconText(null);
        // Only the image is set; title, detail and buttons stay empty from hide(), so any text for
        // this state must be set by the caller after this returns.
        setImage(IMAGE_TYPE_PAGE_NO_CONTENT);
        show();
    }

    /**
     * 显示空态视图
     */
    private void show() {
        // Called last by every preset, after all parts are filled.
        setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空态视图并清空内容
     */
    public void hide() {
        // GONE also removes the view's layout space; the calls below reset every part, including
        // the sub button, which the presets otherwise leave alone.
        setVisibility(GONE);
        setIconText(null);
        setImage(IMAGE_TYPE_NONE);
        setTitleText(null);
        setDetailText(null);
        setLink(null, null);
        setButton(null, null);
        setSubButton(null, null);
    }

    /**
     * 当前是否正在显示
     */
    public boolean isShowing() {
        // Only VISIBLE counts, so both INVISIBLE and GONE report false.
        return getVisibility() == View.VISIBLE;
    }

    /**
     * 设置图标
     */
    @Deprecated
    public void setIconText(String iconText) {
        if (iconTextView != null) {
            iconTextView.setText(iconText);
            // Null or empty text hides the icon with GONE, so it takes no space.
            iconTextView.setVisibility(TextUtils.isEmpty(iconText) ? GONE : VISIBLE);
        }
    }

    /**
     * 设置标题
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
    }

    /**
     * 设置内容
     */
    public void setDetailText(String detail) {
        if (detailView != null) {
            detailView.setText(detail);
            detailView.setVisibility(TextUtils.isEmpty(detail) ? GONE : VISIBLE);
        }
    }

    /**
     * 设置第一个按钮
     */
    public void setButton(String text, View.OnClickListener onClickListener) {
        if (mButton != null) {
            mButton.setText(text);
            // Unlike the sub button, an empty main button goes INVISIBLE and keeps its layout
            // slot.
            mButton.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
            // A null listener removes any earlier click handler.
            mButton.setOnClickListener(onClickListener);
            // The spacer must be recomputed after any visibility change of either button.
            updateButtonSpacer();
        }
    }

    /**
     * Same as the public overload except that the click listener is left as it is.
     */
    private void setButton(String text) {
        if (mButton != null) {
            mButton.setText(text);
            mButton.setVisibility(TextUtils.isEmpty(text) ? INVISIBLE : VISIBLE);
            updateButtonSpacer();
        }
    }

    /**
     * 设置第一个按钮点击事件
     */
    public void setButtonEvent(View.OnClickListener onClickListener) {
        if (mButton != null) {
            mButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置第二个按钮
     */
    public void setSubButton(String text, View.OnClickListener onClickListener) {
        if (mSubButton != null) {
            mSubButton.setText(text);
            // An empty sub button goes GONE.
            mSubButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            mSubButton.setOnClickListener(onClickListener);
            updateButtonSpacer();
        }
    }

    /**
     * Only the visibility follows the text here; the sub button's text and listener are not
     * changed.
     */
    private void setSubButton(String text) {
        if (mSubButton != null) {
            mSubButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
            updateButtonSpacer();
        }
    }

    private void updateButtonSpacer() {
        // Example: main button with text (VISIBLE) and sub button with null text (GONE) gives a
        // GONE spacer; both with text gives a VISIBLE spacer.
        if (areBothButtonsVisible()) {
            buttonSpacer.setVisibility(VISIBLE);
        } else {
            buttonSpacer.setVisibility(GONE);
        }
    }

    private boolean areBothButtonsVisible() {
        // The comparison is exact, so an INVISIBLE main button counts as not visible.
        return mSubButton.getVisibility() == VISIBLE && mButton.getVisibility() == VISIBLE;
    }

    /**
     * 设置第二个按钮点击事件
     */
    public void setSubButtonEvent(View.OnClickListener onClickListener) {
        if (mSubButton != null) {
            mSubButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置链接文本点击事件
     */
    @Deprecated
    public void setLinkEvent(View.OnClickListener onClickListener) {
        if (linkView != null) {
            linkView.setOnClickListener(onClickListener);
        }
    }

    @Deprecated
    public void setLink(String text, View.OnClickListener onClickListener) {
        // Text and visibility are handed to ViewVisibilityUtils; the listener is set separately
        // below.
        ViewVisibilityUtils.setTextAndVisibility(linkView, text);
        if (linkView != null) {
            linkView.setOnClickListener(onClickListener);
        }
    }

    @Deprecated
    private void setLink(String linkText) {
        ViewVisibilityUtils.setTextAndVisibility(linkView, linkText);
    }

    /**
     * Source-retained marker for the IMAGE_TYPE_* ints passed to setImage; it is dropped at
     * compile time and adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ImageType {
    }

    private void setImage(@ImageType int type) {
        // Each known type shows the image with its drawable; IMAGE_TYPE_NONE and any other value
        // hide it, so setImage(7) behaves like IMAGE_TYPE_NONE.
        switch (type) {
            case IMAGE_TYPE_NET_ERROR:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(UiResource.drawable.ic_dingsanduo_net_error);
                break;
            case IMAGE_TYPE_NO_PERMISSION:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(UiResource.drawable.ic_dingsanduo_no_privilege);
                break;
            case IMAGE_TYPE_PAGE_ERROR:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(UiResource.drawable.ic_dingsanduo_page_error);
                break;
            case IMAGE_TYPE_PAGE_NO_CONTENT:
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(UiResource.drawable.ic_dingsanduo_no_content);
                break;
            case IMAGE_TYPE_NONE:
            default:
                imageView.setVisibility(GONE);
        }
    }
}
