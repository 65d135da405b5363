/*
 * A two-button bar inflated from layout_search_filter_flat_menu_view, whose left and right labels
 * come from XML attributes or from the chainable setters. Both buttons send clicks to this view's
 * onClick, which picks the stored left or right listener by the clicked view's id. The buttons are
 * wired once in initViews, so listeners can be set or replaced at any time after construction.
 */
package com.alibaba.android.dingtalk.search.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.R;

public class MsgSearchFilterFlatMenuView extends LinearLayout implements View.OnClickListener {

    /**
     * These labels are read from XML and applied only once, in initViews. They stay null when the
     * one-argument constructor is used.
     */
    private String leftText;
    private String rightText;
    private TextView leftButton;
    private TextView rightButton;
    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    public MsgSearchFilterFlatMenuView(Context context) {
        super(context);
        this.initViews();
    }

    public MsgSearchFilterFlatMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read before initViews because initViews applies leftText and
        // rightText to the buttons. recycle then returns the TypedArray to the framework pool.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MsgSearchFilterFlatMenuView);
        this.leftText = ta.getString(R.styleable.MsgSearchFilterFlatMenuView_left_text);
        this.rightText = ta.getString(R.styleable.MsgSearchFilterFlatMenuView_right_text);
        ta.recycle();
        this.initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_search_filter_flat_menu_view, this);
        this.leftButton = (TextView)this.findViewById(R.id.left_btn);
        this.rightButton = (TextView)this.findViewById(R.id.right_btn);
        this.leftButton.setText(this.leftText);
        this.rightButton.setText(this.rightText);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }

    /**
     * Each text setter writes straight to its button and returns this for chaining. The stored
     * leftText and rightText fields are not updated.
     */
    public MsgSearchFilterFlatMenuView setLeftText(CharSequence leftText) {
        this.leftButton.setText(leftText);
        return this;
    }

    public MsgSearchFilterFlatMenuView setLeftText(int resId) {
        this.leftButton.setText(resId);
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightText(CharSequence rightText) {
        this.rightButton.setText(rightText);
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightText(int resId) {
        this.rightButton.setText(resId);
        return this;
    }

    /**
     * onClick matches ids against R.id.left_btn and R.id.right_btn. Once a button is given another
     * id here, its clicks no longer reach its listener.
     */
    public MsgSearchFilterFlatMenuView setLeftId(int id) {
        this.leftButton.setId(id);
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightId(int id) {
        this.rightButton.setId(id);
        return this;
    }

    /**
     * This only stores the listener. The button already forwards clicks to onClick, which reads
     * this field at click time.
     */
    public MsgSearchFilterFlatMenuView setLeftTextClickListener(OnClickListener clickListener) {
        this.leftClickListener = clickListener;
        return this;
    }

    public MsgSearchFilterFlatMenuView setRightTextClickListener(OnClickListener clickListener) {
        this.rightClickListener = clickListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // A missing listener is ignored, so a click before any listener is set does nothing.
        if (R.id.left_btn == vId) {
            if (null != this.leftClickListener) {
                this.leftClickListener.onClick(v);
            }
        } else if (R.id.right_btn == vId && null != this.rightClickListener) {
            this.rightClickListener.onClick(v);
        }

    }
}
