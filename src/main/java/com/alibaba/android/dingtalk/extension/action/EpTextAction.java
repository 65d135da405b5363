package com.alibaba.android.dingtalk.extension.action;

import android.view.View;

/**
 * An action shown as a line of text: whether it shows, what it says and what a click does (no
 * listener: the page keeps its own).
 */
public abstract class EpTextAction implements EpAction {

    public abstract boolean getVisible();

    public abstract String getText();

    public abstract View.OnClickListener getOnClickListener();
}
