/*
 * Activity base that installs a shared layout made of a content frame and an optional header, then
 * inflates the subclass's layout into that frame. Each header setter fills a DynamicViewVO from
 * DynamicViewVO.obtain() with a view type ("text", "localImage" or "iconfont"), a value and a
 * size. It then hands the object to one header slot: title, subtitle, left, right, more or extend.
 * Every such setter dereferences mHeaderWidget, which is assigned only when needActionBar()
 * returns true. Pages that return false must therefore not call them. A header click goes first to
 * the listener set by setHeaderMenuClickListener; if that listener does not consume it, the "left"
 * key runs onBackPressed.
 */
package com.alibaba.dinggov.ui;

import android.alibaba.dinggov.support.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.mvp.BaseMVPActivity;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;

import taurus.Refresher;

/**
 * 带Actionbar的Activity
 * <p/>
 * 继承自BaseMVPActivity
 *
 */
public abstract class BaseActionBarActivity<P extends Refresher> extends BaseMVPActivity<P> {


    /**
     * action bar
     */
    protected ViewStub mHeaderViewStub;
    /**
     * Null until onCreate runs, and stays null when needActionBar() returns false.
     */
    private HeaderWidget mHeaderWidget;
    /**
     * Page-level listener, read at click time, so it may be set before or after onCreate.
     */
    private HeaderWidget.ItemClickListener mOnHeaderItemClickListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate runs first; the layout below then replaces any content view set
        // earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_actionbar_layout);

        // Clears whatever the frame already holds. If the frame is absent, inflate below gets a
        // null root and the page layout is built but not attached.
        FrameLayout flClient = (FrameLayout) findViewById(R.id.fl_bar_content);
        if (flClient != null) {
            flClient.removeAllViews();
        }
        // Passing the frame as root attaches the subclass layout inside it.
        LayoutInflater.from(this).inflate(getLayoutId(), flClient);

        if (needActionBar()) {
            // The cast requires the stub's layout to have a HeaderWidget as its root; a ViewStub
            // can be inflated only once, which this does once per onCreate.
            mHeaderWidget = (HeaderWidget) ((ViewStub) findViewById(R.id.action_bar_view_stub)).inflate();
            mHeaderWidget.setOnItemClickListener(new ActivityHeaderItemListener());
        }
    }

    /**
     * 内容部分的layout
     */

    public abstract int getLayoutId();


    @Override
    public void setTitle(int titleId) {
        // Titles use font size 18, the subtitle 10, and left, right, more and extend texts 16
        // unless a size is passed.
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 18;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = getResources().getString(titleId);
        mHeaderWidget.setTitle(dynamicViewVO);
    }

    public void setTitle(String title) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 18;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = title;
        mHeaderWidget.setTitle(dynamicViewVO);
    }

    // Kotlin's "title = ..." calls setTitle(CharSequence): the header shows it as well.
    @Override
    public void setTitle(CharSequence title) {
        // A null title is passed on as null; otherwise the text is flattened with toString(),
        // which drops any styling spans.
        setTitle(title == null ? null : title.toString());
    }

    public void setTitle(String title, int maxlength) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 18;
        // The same as setTitle(String), but maxlength is also carried in the style for the header
        // to apply.
        dynamicViewVO.style.maxLength = maxlength;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = title;
        mHeaderWidget.setTitle(dynamicViewVO);
    }

    public void setSubTitle(String title) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        // The subtitle goes to its own slot through setSubTitle and does not replace the title.
        dynamicViewVO.style.fontSize = 10;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = title;
        mHeaderWidget.setSubTitle(dynamicViewVO);
    }

    public void setLeftIcon(int imgRes) {
        // A "localImage" item carries the resource entry name rather than the int id; for example,
        // an id declared as R.drawable.ic_back yields "ic_back".
        String iconCode = getResources().getResourceEntryName(imgRes);

        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.width = 24;
        dynamicViewVO.style.height = 24;
        dynamicViewVO.attr.viewType = "localImage";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setLeftItem(dynamicViewVO);
    }

    public void setLeftText(String title) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 16;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = title;
        mHeaderWidget.setLeftItem(dynamicViewVO);
    }

    public void setLeftFontIcon(String iconCode) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 24;
        dynamicViewVO.attr.viewType = "iconfont";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setLeftItem(dynamicViewVO);
    }

    /**
     * Hands the view straight to the header, bypassing DynamicViewVO.
     */
    public void setLeftCustomView(View view) {
        mHeaderWidget.setLeftCustomView(view);
    }

    public void setLeftText(String title, int fontSize) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = fontSize;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = title;
        mHeaderWidget.setLeftItem(dynamicViewVO);
    }

    /**
     * Dereferences mHeaderWidget like the other setters, so it needs the header to exist.
     */
    public void removeRightView() {
        mHeaderWidget.removeRightView();
    }

    public void setRightIcon(int imgRes) {
        String iconCode = getResources().getResourceEntryName(imgRes);

        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.width = 24;
        dynamicViewVO.style.height = 24;
        dynamicViewVO.attr.viewType = "localImage";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setRightItem(dynamicViewVO);
    }

    public void setRightText(String title) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 16;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = title;
        mHeaderWidget.setRightItem(dynamicViewVO);
    }

    public void setRightFontIcon(String iconCode) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 24;
        dynamicViewVO.attr.viewType = "iconfont";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setRightItem(dynamicViewVO);
    }

    /**
     * The "more" slot accepts the same three item kinds as the left and right slots: local image,
     * icon font and text.
     */
    public void setMoreIcon(int imgRes) {
        String iconCode = getResources().getResourceEntryName(imgRes);

        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.width = 24;
        dynamicViewVO.style.height = 24;
        dynamicViewVO.attr.viewType = "localImage";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setMoreItem(dynamicViewVO);
    }

    public void setMoreFontIcon(String iconCode) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 24;
        dynamicViewVO.attr.viewType = "iconfont";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setMoreItem(dynamicViewVO);
    }

    public void setMoreText(String text) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 16;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = text;
        mHeaderWidget.setMoreItem(dynamicViewVO);
    }

    /**
     * The "extend" slot mirrors the "more" slot, using the same sizes of 24 and 16.
     */
    public void setExtendIcon(int imgRes) {
        String iconCode = getResources().getResourceEntryName(imgRes);

        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.width = 24;
        dynamicViewVO.style.height = 24;
        dynamicViewVO.attr.viewType = "localImage";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setExtendItem(dynamicViewVO);
    }

    public void setExtendText(String text) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 16;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = text;
        mHeaderWidget.setExtendItem(dynamicViewVO);
    }

    public void setExtendFontIcon(String iconCode) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 24;
        dynamicViewVO.attr.viewType = "iconfont";
        dynamicViewVO.attr.viewValue = iconCode;
        mHeaderWidget.setExtendItem(dynamicViewVO);
    }

    public void setHeaderMenuClickListener(HeaderWidget.ItemClickListener onHeaderItemClickListener) {
        this.mOnHeaderItemClickListener = onHeaderItemClickListener;
    }

    public HeaderWidget getHeaderActionBar() {
        return mHeaderWidget;
    }

    /**
     * 判断当前页面是否需要加载actionbar
     */
    public boolean needActionBar() {
        // Returning false skips inflating the header; every header setter then meets a null
        // mHeaderWidget.
        return true;
    }

    /**
     * Inner class, so it reads the activity's current listener at click time.
     */
    class ActivityHeaderItemListener implements HeaderWidget.ItemClickListener {

        @Override
        public boolean onItemClick(View view, String key) {
            boolean consume = false;
            // The page listener gets the first chance at every key, including "left".
            if (mOnHeaderItemClickListener != null) {
                consume = mOnHeaderItemClickListener.onItemClick(view, key);
            }
            if (consume) {
                return true;
            }

            // The key must not be null: a switch on a null String throws NullPointerException.
            switch (key) {
                case "left":
                    onBackPressed();
                    return true;
                default:
                    break;
            }
            // Unhandled keys report false, so the header treats the click as not consumed.
            consume = false;
            return consume;
        }
    }

}
