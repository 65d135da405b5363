/*
 * Base row for the chat's top menu bars: it lays its children out horizontally and centred
 * vertically, leaves filling them from a TopMenuObject to subclasses, and gives them click(url) to
 * open a link from the hosting activity.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import taurus.Logger3;

public abstract class AbsTopMenuView extends LinearLayout {

    public AbsTopMenuView(Context context) {
        this(context, null);
    }

    public AbsTopMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsTopMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Private, so a subclass's own setupLayout does not replace this one; both run, this one
        // first.
        setupLayout();
    }

    private void setupLayout() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public abstract void bindData(TopMenuObject menu);

    public void click(String url) {
        // Navigation needs an Activity; with any other context the click is only logged and
        // nothing opens.
        if (getContext() instanceof Activity) {
            Uri uri = Uri.parse(url);
            MainModuleInterface.getInterfaceImpl().navigateFromUrl((Activity)getContext(),uri,null);
        } else {
            Logger3.log("AbsTopMenuView", "context not is activity.");
        }
    }
}
