package com.alibaba.android.dingtalkim.models;

import java.io.Serializable;

/**
 * What a confirm dialog shows (string resource ids) and the local broadcast actions sent when the
 * user confirms or cancels. Travels in the intent_action_show_confirm_dialog broadcast.
 */
public class DialogParamsObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public int titleResId;
    public int messageResId;
    public int positiveResId;
    public int negativeResId;
    public String actionConfirm;
    public String actionCancel;
}
