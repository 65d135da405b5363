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
    public final Context a;
    /** Title. */
    public String b;
    /** Content. */
    public String c;
    /** Subtitle. */
    public String d;
    /** Positive button text. */
    public String e;
    public DialogInterface.OnClickListener f;
    /** Negative button text. */
    public String g;
    public DialogInterface.OnClickListener h;
    /** Neutral button text. */
    public String i;
    public DialogInterface.OnClickListener j;
    /** Whether the dialog may be cancelled. */
    public boolean k = true;
    public DialogInterface.OnCancelListener l;
    public DialogInterface.OnDismissListener m;
    /** The fragment manager the dialog is shown with. */
    public final FragmentManager n;
    /** Text of a warning button, shown in the positive button's place. */
    public String warningText;

    public CommonDialogParams(Context context, FragmentManager fragmentManager) {
        this.a = context;
        this.n = fragmentManager;
    }
}
