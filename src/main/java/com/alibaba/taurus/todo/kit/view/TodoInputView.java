/*
 * Wraps an inflated input layout made of a label, a StatefulEditText for the content and a
 * divider, and exposes setters that configure the edit text and a getter that reads its trimmed
 * content. Every constructor runs initView, so the three fields are set before any public method
 * can be called. onError and onNormal switch the divider, the label and the edit text together
 * between an error colour set and a normal one.
 */
package com.alibaba.taurus.todo.kit.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.R;

/**
 * Todo 卡片 input 组件
 */
public class TodoInputView extends FrameLayout {

    private TextView inputTypeView;

    private StatefulEditText contentEditText;

    private View dividerView;

    public TodoInputView(Context context) {
        super(context);
        initView(context);
    }

    public TodoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TodoInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout as a child of this FrameLayout and
        // returns this view, so the lookups search the inflated children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.include_conversation_input_view, this, true);
        inputTypeView = rootView.findViewById(R.id.tv_input_type);
        contentEditText = rootView.findViewById(R.id.et_input);
        dividerView = rootView.findViewById(R.id.view_divider);
    }

    public String getContent() {
        // Leading and trailing whitespace is removed, e.g. "  buy milk " gives "buy milk"; a
        // missing edit text or null text gives an empty string rather than null.
        if (contentEditText != null && contentEditText.getText() != null) {
            return contentEditText.getText().toString().trim();
        } else {
            return "";
        }
    }

    public void setContent(String content) {
        contentEditText.setText(content);
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        contentEditText.addTextChangedListener(textWatcher);
    }

    public void setInputType(String inputType) {
        inputTypeView.setText(inputType);
    }

    /**
     * 设置多行输入
     */
    public void setInputMutilLine() {
        contentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    public void setMaxLine(int maxLine) {
        contentEditText.setMaxLines(maxLine);
    }

    /**
     * 设置最小输入行数
     */
    public void setMineLine() {
        // The minimum is fixed at two lines whatever the content.
        contentEditText.setMinLines(2);
    }

    /**
     * 设置最大输入数量
     */
    public void setMaxInput(int number) {
        // Replacing the whole input type with plain text drops the multi-line flag set by
        // setInputMutilLine, so calling this after that method turns multi-line input off.
        contentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        // setFilters replaces any earlier filters; with number 50 the edit text accepts at most 50
        // characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(number)};
        contentEditText.setFilters(filters);
    }

    public void setHint(String hint) {
        contentEditText.setHint(hint);
    }

    public void onError() {
        dividerView.setBackgroundColor(getResources().getColor(R.color.color_F55545));
        inputTypeView.setTextColor(getResources().getColor(R.color.color_F55545));
        // The edit text switches to its own error state together with the divider and label
        // colours.
        contentEditText.onError();
    }

    public void onNormal() {
        contentEditText.onNormal();
        dividerView.setBackgroundColor(getResources().getColor(R.color.color_ECECEC));
        inputTypeView.setTextColor(getResources().getColor(R.color.color_A61F1F1F));
    }
}
