/*
 * Defines the contract for a picker fragment: the host attaches a send click listener and a pick
 * listener, then reads its PickerConfig and whether multi-select is on.
 */
package com.alibaba.laiwang.photokit.picker;

import android.support.v4.app.Fragment;
import android.view.View;

import taurus.PickerConfig;

/**
 * 图片选取界面
 *
 */
public abstract  class AbstractPickerFragment extends Fragment{

    public abstract void setOnSendClickListener(View.OnClickListener sendListener);

    public abstract void setOnPickListener(OnPickListener pickListener);

    public abstract PickerConfig getPickerConfig();

    public abstract boolean isMultiSelect();


}
