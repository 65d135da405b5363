package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit text whose input follows a named field type set with setType: "office_phone" takes a
 * phone number (digits and the phone keypad's separators). Other types keep the input type the
 * caller set.
 */
public class VarietyEditText extends EditText {

    public VarietyEditText(Context context) {
        super(context);
    }

    public VarietyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VarietyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setType(String type) {
        if ("office_phone".equals(type)) {
            setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }
}
