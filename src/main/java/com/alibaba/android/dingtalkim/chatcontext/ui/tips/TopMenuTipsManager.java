package com.alibaba.android.dingtalkim.chatcontext.ui.tips;

import android.view.View;

import com.alibaba.android.dingtalkim.chatcontext.ui.AbsTopMenuView;
import com.alibaba.android.dingtalkim.chatcontext.ui.BaseTopMenuManager;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuObject;

import taurus.ChatContext;
import taurus.R;
import taurus.Toggleable;

/**
 * Shows the tips bar of the chat's top area (the top interaction's menu).
 */
public class TopMenuTipsManager extends BaseTopMenuManager<TopMenuObject> {

    public TopMenuTipsManager(ChatContext host, Toggleable helper) {
        super(host, helper);
    }

    @Override
    protected int getViewId() {
        return R.id.top_menu_view_tips;
    }

    @Override
    public void bindData(TopMenuObject object) {
        if (object == null) {
            reset();
            return;
        }
        // Looked up once and cached; a null result is retried on the next bind.
        if (menuView == null) {
            menuView = (AbsTopMenuView) findMenuView();
        }
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
            menuView.bindData(object);
        }
    }

    @Override
    public void reset() {
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }
}
