package com.alibaba.lightapp.runtime.activity.delegate;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;

import java.util.List;

/**
 * The navigation bar of a web container page: the page's navigation model, shown in the activity's
 * action bar (title, visibility, back). The bar has no slots for the other navigation items, so
 * those calls leave it as it is.
 */
public class NavBarDelegate extends NavigationModel {

    private final Activity mActivity;
    private String mTitle;

    public NavBarDelegate(Activity activity) {
        mActivity = activity;
    }

    /** The model that the page's navigation plugins bind to: this bar. */
    public NavigationModel provideDelegateModel() {
        return this;
    }

    /** The title last set by the page; null before any. */
    public String getActionBarTitle() {
        return mTitle;
    }

    private ActionBar getActionBar() {
        return mActivity instanceof AppCompatActivity ? ((AppCompatActivity) mActivity).getSupportActionBar() : null;
    }

    @Override
    public void setActionBarTitle(String title, boolean canCopy, boolean isCustomTitle, boolean touchable) {
        mTitle = title;
        mActivity.setTitle(title);
    }

    @Override
    public void hideActionBar(boolean hide) {
        ActionBar bar = getActionBar();
        if (bar != null) {
            if (hide) {
                bar.hide();
            } else {
                bar.show();
            }
        }
    }

    @Override
    public void goBack() {
        mActivity.onBackPressed();
    }

    @Override
    public void setLeft(boolean show, boolean showReturn, boolean showClose, String title) {
    }

    @Override
    public void setRight(boolean enable, boolean showText, boolean onlyIcon, String title) {
    }

    @Override
    public void setHelpIcon(boolean enable, int resId) {
    }

    @Override
    public void setTitleIcon(boolean enable, int icon, String disableTip, List<String> nameList) {
    }

    @Override
    public void setActionBarSubTitle(String subTitle, String cid, boolean show) {
    }

    @Override
    public void setMenu(List<Navigation.ItemModel> menuItems, String backgroundColor, String textColor) {
    }

    @Override
    public void setActions(List<Navigation.ItemModel> actions, boolean positionLeft) {
    }

    @Override
    public void showTitleDropListMenu(List<Navigation.ItemModel> items) {
    }

    @Override
    public void setPullGesture(boolean enable) {
    }
}
