/*
 * Fragment counterpart of the action-bar activity: it builds a shared layout and inflates the
 * subclass layout into its content container. It optionally inflates a header, then hands the root
 * to initViews. Header setters fill a DynamicViewVO from DynamicViewVO.obtain(), mostly at font
 * size 17, and pass it to a header slot. Each of them needs headerWidget, which exists only when
 * needActionBar() returns true. Click routing matches the activity version: the page listener sees
 * the click first, and an unconsumed "left" key calls this fragment's onBackPressed.
 */
package com.alibaba.dinggov.ui;

import android.alibaba.dinggov.support.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.dinggov.ui.mvp.BaseMVPFragment;
import com.alibaba.dinggov.ui.widget.header.HeaderWidget;
import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;

import taurus.Refresher;

/**
 * 带Actionbar的Fragment
 * <p/>
 * 继承自BaseMVPFragment
 */
public abstract class BaseActionBarFragment<P extends Refresher> extends BaseMVPFragment {

    /**
     * Null until onCreateView runs, and stays null when needActionBar() returns false.
     */
    private HeaderWidget headerWidget;
    private HeaderWidget.ItemClickListener headerItemClickListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment framework attaches the returned root to the
        // container.
        View view = inflater.inflate(R.layout.fragment_with_actionbar_layout, null);

        // Applied only on request; the default from isFitsSystemWindows() is false.
        if (isFitsSystemWindows()){
            view.setFitsSystemWindows(true);
        }

        FrameLayout flContentContainer = view.findViewById(R.id.fragment_content_container);

        // Passing the container as root attaches the subclass layout inside it.
        inflater.inflate(getLayoutId(), flContentContainer);

        if (needActionBar()) {
            ViewStub vsActionBar = view.findViewById(R.id.action_bar_view_stub);
            // The stub's layout must have a HeaderWidget as its root, or this cast fails.
            headerWidget = (HeaderWidget) vsActionBar.inflate();
            headerWidget.setOnItemClickListener(new FragmentHeaderItemListener());
        }

        // Runs after the header is inflated, so subclasses can call the header setters from
        // initViews.
        initViews(view, savedInstanceState);

        return view;
    }

    /**
     * Returns null when needActionBar() is false or before onCreateView.
     */
    public HeaderWidget getHeaderWidget(){
        return headerWidget;
    }

    protected abstract void initViews(View view, Bundle savedInstanceState);


    protected boolean needActionBar() {
        return true;
    }

    /**
     * 内容部分的layout
     */
    protected abstract int getLayoutId();

    protected boolean isFitsSystemWindows() {
        return false;
    }


    /**
     * Fragment titles use font size 17, unlike the activity's 18.
     */
    public void setTitleRes(int titleId) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 17;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = getResources().getString(titleId);
        headerWidget.setTitle(dynamicViewVO);
    }

    public void setTitleText(String titleStr) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 17;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = titleStr;
        headerWidget.setTitle(dynamicViewVO);
    }

    public void setLeftText(String text) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 17;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = text;
        headerWidget.setLeftItem(dynamicViewVO);
    }

    public void setLeftCustomView2(View view) {
        headerWidget.setLeftCustomView(view);
    }

    public void removeRightView2() {
        headerWidget.removeRightView();
    }

    /**
     * The entry name of the resource, not its int id, is sent as the "localImage" value.
     */
    public void setRightIcon(int imgRes) {
        String iconCode = getResources().getResourceEntryName(imgRes);

        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.width = 24;
        dynamicViewVO.style.height = 24;
        dynamicViewVO.attr.viewType = "localImage";
        dynamicViewVO.attr.viewValue = iconCode;
        headerWidget.setRightItem(dynamicViewVO);
    }


    public void setRightText(String text) {
        DynamicViewVO dynamicViewVO = DynamicViewVO.obtain();
        dynamicViewVO.style.fontSize = 17;
        dynamicViewVO.attr.viewType = "text";
        dynamicViewVO.attr.viewValue = text;
        headerWidget.setRightItem(dynamicViewVO);
    }

    /**
     * Read at click time, so it may be set at any point in the fragment's life.
     */
    public void setHeaderItemClickListener(HeaderWidget.ItemClickListener headerItemClickListener) {
        this.headerItemClickListener = headerItemClickListener;
    }

    class FragmentHeaderItemListener implements HeaderWidget.ItemClickListener {

        @Override
        public boolean onItemClick(View view, String key) {
            boolean consume = false;
            if (headerItemClickListener != null) {
                consume = headerItemClickListener.onItemClick(view, key);
            }
            if (consume) {
                return true;
            }

            // As in the activity listener, a null key would throw in this switch.
            switch (key) {
                case "left":
                    onBackPressed();
                    return true;
                default:
                    break;
            }
            consume = false;
            return consume;
        }
    }
}
