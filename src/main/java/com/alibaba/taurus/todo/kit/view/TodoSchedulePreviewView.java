/*
 * Builds a preview row of an icon and a text whose first values come from XML attributes. The
 * constructor reads the attributes, inflates the layout and then binds the values, in that order,
 * because bindData needs both the fields filled by readAttributes and the views found by initView.
 * Only the two-argument constructor exists, so the view is built from layout XML, and setImageView
 * and setTextView change the values afterwards.
 */
package com.alibaba.taurus.todo.kit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import taurus.R;

/**
 * Todo 卡片底部 schedule 预览组件
 */
public class TodoSchedulePreviewView extends LinearLayout {

    private LinearLayout previewLayout;
    private IconFontImageView iconImageView;
    private TextView previewText;
    private String iconFont;
    private String text;
    private int imageResId;
    private Context context;

    public TodoSchedulePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
        initView();
        bindData();
    }

    /***
     * 读取属性
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.TodoSchedulePreviewView);
        // Defaults to -1 when the attribute is absent; bindData passes this id to setImageResource
        // only when no icon font string is given.
        imageResId = typedArray.getResourceId(
                R.styleable.TodoSchedulePreviewView_imageview_src,
                -1);
        //iconfont
        iconFont = typedArray.getString(R.styleable.TodoSchedulePreviewView_iconimageview_src);
        text = typedArray.getString(R.styleable.TodoSchedulePreviewView_textview_text);
        // recycle releases the TypedArray, so every value has to be read before this call.
        typedArray.recycle();
    }

    /***
     * 绑定属性
     */
    private void bindData() {

        // An icon font string takes priority over the image resource when both attributes are set.
        if (iconFont != null) {
            iconImageView.setIconFont(iconFont);
        } else {
            iconImageView.setImageResource(imageResId);
        }
        previewText.setText(text);
    }

    /***
     * 初始化 View
     */
    private void initView() {

        // Inflated without a parent, so the root element's layout_ attributes are ignored and
        // addView gives it default layout params.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.schedule_preview_view, null);
        addView(rootView);
        previewLayout = rootView.findViewById(R.id.schedule_preview_ll);
        iconImageView = rootView.findViewById(R.id.schedule_preview_iv);
        previewText = rootView.findViewById(R.id.schedule_preview_tv);
    }

    /***
     * icon的设置方法
     */
    public void setImageView(int source) {
        iconImageView.setImageResource(source);
    }

    /***
     * Text的设置方法
     */
    public void setTextView(String text) {
        previewText.setText(text);
    }


}
