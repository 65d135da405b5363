package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;

import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog;

/**
 * Guide dialog with an icon from the app's drawables, a title, a content text and one button:
 * the image dialog under the names its callers use.
 */
public class CustomDialog extends AdsDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /** Shows the drawable resource as the dialog's picture. */
    public void setIcon(int drawableRes) {
        setImageResource(drawableRes);
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }
}
