package com.alibaba.android.dingtalkui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

/**
 * What a common dialog builder collects before it makes the dialog fragment: the texts, the button
 * listeners and how the dialog may be cancelled.
 */
public class CommonDialogParams {
    /** The context that string resources are read from. */
    public final Context context;
    /** Title. */
    public String title;
    /** Content. */
    public String content;
    /** Subtitle. */
    public String subtitle;
    /** Positive button text. */
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    /** Negative button text. */
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /** Neutral button text. */
    public String neutralText;
    public DialogInterface.OnClickListener neutralListener;
    /** Whether the dialog may be cancelled. */
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    /** The fragment manager the dialog is shown with. */
    public final FragmentManager fragmentManager;
    /** Text of a warning button, shown in the positive button's place. */
    public String warningText;

    public CommonDialogParams(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }
}
