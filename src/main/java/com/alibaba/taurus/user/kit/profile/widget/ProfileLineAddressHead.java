/*
 * Header row that inflates its layout into itself and shows a line-address count through a
 * formatted string resource. Every constructor runs the same inflation, so addressText is set
 * however the view is created.
 */
package com.alibaba.taurus.user.kit.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.AppResources4;

public class ProfileLineAddressHead extends RelativeLayout {

    private TextView addressText;

    public ProfileLineAddressHead(Context context) {
        super(context);
        init(context);
    }

    public ProfileLineAddressHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileLineAddressHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ProfileLineAddressHead(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children directly to the header.
        LayoutInflater.from(context).inflate(AppResources4.layout.profile_line_address_head, this);
        addressText = findViewById(AppResources4.id.tv_line_address_head);
    }

    public void setCountOfLineAddress(int count) {
        if (null != addressText) {
            // The resource string is the format pattern and count is its only argument;
            // String.format uses the default locale.
            addressText.setText(String.format(getResources().getString(AppResources4.string.profile_line_address_head), count));
        }
    }
}
