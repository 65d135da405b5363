/*
 * Drives the guide bar: a non-null object is handed to the guide view, which is looked up on first
 * use, while a null object or reset hides it.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui.guide;

import android.view.View;

import com.alibaba.android.dingtalkim.chatcontext.ui.AbsTopMenuView;
import com.alibaba.android.dingtalkim.chatcontext.ui.BaseTopMenuManager;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuObject;

import taurus.ChatContext;
import taurus.ResourceIds;
import taurus.Toggleable;

public class TopMenuGuideManager extends BaseTopMenuManager<TopMenuObject> {

    public TopMenuGuideManager(ChatContext host, Toggleable helper) {
        super(host, helper);
    }

    @Override
    public int getViewId() {
        return ResourceIds.IdRes.top_menu_view_guide;
    }

    @Override
    public void bindData(TopMenuObject object) {
        if (object == null) {
            reset();
            return;
        }

        // Found lazily and cached, so the shared container is inflated only when a guide first
        // needs showing.
        if (menuView == null) {
            menuView = (AbsTopMenuView) findMenuView();
        }

        if (menuView != null) {
            menuView.bindData(object);
        }
    }

    @Override
    public void reset() {
        // Before the first bind there is no view yet, so reset does nothing.
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }
}
