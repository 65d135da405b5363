package com.alibaba.android.dingtalk.extension.action;

import android.view.View;
import android.widget.CompoundButton;

/**
 * An action shown as a titled row with a toggle: its title, whether it starts checked, and the
 * listeners of the toggle's changes and clicks (either may be null).
 */
public abstract class EpSwitchAction implements EpAction {

    public abstract String getText();

    public abstract boolean isChecked();

    public abstract CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener();

    public abstract View.OnClickListener getSwitchOnClickListener();
}
