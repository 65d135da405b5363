/*
 * Footer for a list that switches between four states: loading with a progress bar, error, end of
 * data, and a default prompt to load more. The constructor reads custom texts, text color, text
 * size and two background resources from XML, then inflates the layout and shows the loading
 * state. showViewPage switches the state by choosing a background, the progress bar visibility and
 * a text. showText prefers the custom text, then a built-in string, and can be told to show
 * nothing instead.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import taurus.AppResources;

/**
 * 列表底部占位视图，可用于列表加载不同状态时显示不同内容
 */
public class ListFooterView extends LinearLayout {

    /**
     * page view type: default, shows the refresh-more content
     */
    public static final int PAGE_DEFAULT = -1;

    /**
     * page view type: loading
     */
    public static final int PAGE_LOADING = 1;

    /**
     * page view type: error tips
     */
    public static final int PAGE_ERROR = 2;

    /**
     * page view type: nothing more
     */
    public static final int PAGE_END = 3;

    protected ProgressBar progressBar;
    protected TextView textView;

    /**
     * Starts at PAGE_DEFAULT so that the PAGE_LOADING call during construction is not skipped by
     * the same-state check in showViewPage.
     */
    protected int mCurrentPageType = PAGE_DEFAULT;

    /**
     * When false, a state without custom text shows an empty label instead of the built-in string.
     */
    protected boolean mShowDefaultText = true;

    protected String mPageLoadingText;
    protected String mPageErrorText;
    protected String mPageEndText;
    protected String mPageRefreshMoreText;
    protected int mTextColorResource;
    /**
     * Holds a pixel size as a float; 0, meaning no attribute was given, keeps the layout's own
     * text size.
     */
    protected float mTextSizeResource;
    /**
     * The normal background is used for the loading and end states; the click background is used
     * for the error and default states.
     */
    protected int mNormalBackgroundResource;
    protected int mClickBackgroundResource;

    public ListFooterView(Context context) {
        this(context, null);
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.styleable.ListFooterView);
        try {
            mPageLoadingText = ta.getString(AppResources.styleable.ListFooterView_footLoadingText);
            mPageErrorText = ta.getString(AppResources.styleable.ListFooterView_footErrorText);
            mPageEndText = ta.getString(AppResources.styleable.ListFooterView_footEndText);
            mPageRefreshMoreText = ta.getString(AppResources.styleable.ListFooterView_footRefreshMoreText);
            // Missing attributes fall back to a color resource for the text and a transparent
            // color for both backgrounds.
            mTextColorResource = ta.getResourceId(AppResources.styleable.ListFooterView_footTextColor, AppResources.color.search_hint_color);
            mTextSizeResource = ta.getDimensionPixelSize(AppResources.styleable.ListFooterView_footTextSize, 0);
            mNormalBackgroundResource = ta.getResourceId(AppResources.styleable.ListFooterView_footBackgroundNormalResource, AppResources.color
                    .uidic_global_color_transparent);
            mClickBackgroundResource = ta.getResourceId(AppResources.styleable.ListFooterView_footBackgroundClickResource, AppResources.color
                    .uidic_global_color_transparent);
        }
        finally {
            ta.recycle();
        }
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(AppResources.layout.alm_list_footer_view, this);
        // The inflated layout must provide children with the framework ids progress and text1, or
        // these casts and lookups fail.
        progressBar = (ProgressBar) findViewById(android.R.id.progress);
        textView = (TextView) findViewById(android.R.id.text1);

        // This background is applied before the first state switch; showViewPage then replaces it
        // with the background for that state.
        setBackgroundDrawable(getResources().getDrawable(mNormalBackgroundResource));
        textView.setTextColor(getResources().getColor(mTextColorResource));
        if (mTextSizeResource > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizeResource);
        }
        showViewPage(PAGE_LOADING);
    }

    /**
     * 切换footerView显示的内容，相当于Tab的选项卡。
     * @param pageType footerView的显示样式
     */
    public void showViewPage(int pageType) {
        // Repeating the current state returns early, so text set afterwards shows only after
        // switching to another state and back. For example, setPageEndText while in PAGE_END
        // changes nothing visible.
        if (mCurrentPageType == pageType) {
            return;
        }
        mCurrentPageType = pageType;
        switch (pageType) {
            case PAGE_LOADING:
                // A stored id that is not positive falls back to a white color resource.
                if (mNormalBackgroundResource > 0) {
                    setBackgroundDrawable(getResources().getDrawable(mNormalBackgroundResource));
                }
                else {
                    setBackgroundDrawable(getResources().getDrawable(AppResources.color.text_color_white));
                }
                progressBar.setVisibility(View.VISIBLE);
                showText(mPageLoadingText, AppResources.string.and_alm_cmail_loading_mails);
                break;
            case PAGE_ERROR:
                // The error state uses the click background, falling back to a cell selector
                // drawable.
                if (mClickBackgroundResource > 0) {
                    setBackgroundDrawable(getResources().getDrawable(mClickBackgroundResource));
                }
                else {
                    setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.cell_click_selector));
                }
                progressBar.setVisibility(View.GONE);
                showText(mPageErrorText, AppResources.string.and_alm_cmail_loading_error);
                break;
            case PAGE_END:
                if (mNormalBackgroundResource > 0) {
                    setBackgroundDrawable(getResources().getDrawable(mNormalBackgroundResource));
                }
                else {
                    setBackgroundDrawable(getResources().getDrawable(AppResources.color.text_color_white));
                }
                progressBar.setVisibility(View.GONE);
                showText(mPageEndText, AppResources.string.and_alm_cmail_load_complete);
                break;
            // Any value other than the three named states, including PAGE_DEFAULT, lands here with
            // the refresh-more text.
            default:
                if (mClickBackgroundResource > 0) {
                    setBackgroundDrawable(getResources().getDrawable(mClickBackgroundResource));
                }
                else {
                    setBackgroundDrawable(getResources().getDrawable(AppResources.drawable.cell_click_selector));
                }
                progressBar.setVisibility(View.GONE);
                showText(mPageRefreshMoreText, AppResources.string.and_alm_cmail_loading_from_server);
                break;
        }

    }

    /**
     * Resolves the string resource, then hands off to the String overload.
     */
    protected void showText(String text, int defTextId) {
        String defText = getContext().getString(defTextId);
        showText(text, defText);
    }

    protected void showText(String text, String defText) {
        // Choice order: the custom text, then the default if allowed and non-empty, otherwise an
        // empty label.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        else if (mShowDefaultText && !TextUtils.isEmpty(defText)) {
            textView.setText(defText);
        }
        else {
            textView.setText("");
        }
    }

    public int getCurrentPageType() {
        return mCurrentPageType;
    }

    public boolean isShowDefaultText() {
        return mShowDefaultText;
    }

    public void setShowDefaultText(boolean mShowDefaultText) {
        this.mShowDefaultText = mShowDefaultText;
    }

    /**
     * The text setters only store the value; the label changes at the next showViewPage call that
     * switches state.
     */
    public void setPageLoadingText(String pageLoadingText) {
        this.mPageLoadingText = pageLoadingText;
    }

    public void setPageErrorText(String pageErrorText) {
        this.mPageErrorText = pageErrorText;
    }

    public void setPageEndText(String pageEndText) {
        this.mPageEndText = pageEndText;
    }

    public void setPageRefreshMoreText(String pageRefreshMoreText) {
        this.mPageRefreshMoreText = pageRefreshMoreText;
    }
}
