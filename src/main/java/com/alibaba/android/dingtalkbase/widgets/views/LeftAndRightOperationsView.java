/*
 * Builds a two-button bar from an inflated layout: a left and a right clickable area, each holding
 * an icon-font glyph and a label, separated by a divider view. The constructor inflates the layout
 * and caches the child views in initView, then applies icon, text and color values from XML
 * attributes, so initView has to run first. Clicks on either area go to a single
 * OperationViewListener. The show and hide methods keep the divider visible only while both areas
 * are visible.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.AppResources;

public class LeftAndRightOperationsView extends RelativeLayout {

    private View leftView;
    private View rightView;

    private IconFontTextView leftIcon;
    private IconFontTextView rightIcon;

    private TextView leftText;
    private TextView rightText;

    private View splitView;

    /**
     * Optional receiver for both click handlers; while it is null, taps on either side do nothing.
     */
    private OperationViewListener operationViewListener;

    public LeftAndRightOperationsView(Context context) {
        this(context, null);
    }

    public LeftAndRightOperationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftAndRightOperationsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        // Attributes come from the MsgItemOperationsView styleable; when no icon attribute is
        // given, both sides fall back to the same icon string resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.MsgItemOperationsView);
        if (typedArray != null) {

            try {
                leftIcon.setText(typedArray.getResourceId(AppResources.styleable.MsgItemOperationsView_iconLeft, AppResources.string.icon_ding_ding_fill));
                rightIcon.setText(typedArray.getResourceId(AppResources.styleable.MsgItemOperationsView_iconRight, AppResources.string.icon_ding_ding_fill));

                // getString yields null for a missing attribute, which leaves that label empty.
                leftText.setText(typedArray.getString(AppResources.styleable.MsgItemOperationsView_textLeft));
                rightText.setText(typedArray.getString(AppResources.styleable.MsgItemOperationsView_textRight));

                // One color list tints both the icon and the label of a side; when the attribute
                // is absent, the layout's own colors stay.
                ColorStateList leftColor = typedArray.getColorStateList(AppResources.styleable.MsgItemOperationsView_colorLeft);
                if (leftColor != null) {
                    leftIcon.setTextColor(leftColor);
                    leftText.setTextColor(leftColor);
                }

                ColorStateList rightColor = typedArray.getColorStateList(AppResources.styleable.MsgItemOperationsView_colorRight);
                if (rightColor != null) {
                    rightIcon.setTextColor(rightColor);
                    rightText.setTextColor(rightColor);
                }
            } finally {

                // Recycling in finally releases the TypedArray even if one of the setters above
                // throws.
                typedArray.recycle();
            }


        }
    }

    private void initView() {

        // Inflating with this as the root attaches the layout to this view and returns this, so
        // rootView and this resolve the same ids.
        View rootView = LayoutInflater.from(getContext()).inflate(AppResources.layout.two_split_operations_view, this);

        leftView = rootView.findViewById(AppResources.id.rl_left);
        rightView = rootView.findViewById(AppResources.id.rl_right);

        leftIcon = (IconFontTextView) rootView.findViewById(AppResources.id.icon_left);
        rightIcon = (IconFontTextView) rootView.findViewById(AppResources.id.icon_right);

        leftText = (TextView) rootView.findViewById(AppResources.id.tv_left);
        rightText = (TextView)  rootView.findViewById(AppResources.id.tv_right);

        splitView = findViewById(AppResources.id.view_split);

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after construction is still
                // picked up.
                if (operationViewListener != null) {
                    operationViewListener.onLeftClick();
                }
            }
        });

        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operationViewListener != null) {
                    operationViewListener.onRightClick();
                }
            }
        });

    }

    /**
     * Hiding either side always hides the divider as well; only the show methods bring it back.
     */
    public void hideLeftOperation() {
        leftView.setVisibility(GONE);
        splitView.setVisibility(GONE);
    }

    public void hideRightOperation() {
        rightView.setVisibility(GONE);
        splitView.setVisibility(GONE);
    }

    /**
     * The divider returns only when the right side is visible too; for example, after
     * hideRightOperation the divider stays gone here.
     */
    public void showLeftOperation() {
        leftView.setVisibility(VISIBLE);

        if (rightView.getVisibility() == VISIBLE) {
            splitView.setVisibility(VISIBLE);
        }
    }

    public void showRightOperation() {
        rightView.setVisibility(VISIBLE);

        if (leftView.getVisibility() == VISIBLE) {
            splitView.setVisibility(VISIBLE);
        }
    }

    /**
     * The int goes to TextView.setText(int), so it must be a string resource id holding the glyph,
     * like the attribute values read in the constructor.
     */
    public void changeIconLeft(int iconTextRA) {
        leftIcon.setText(iconTextRA);
    }

    public void changeIconRight(int iconTextRA) {
        rightIcon.setText(iconTextRA);
    }

    public void changeTextLeft(int textRA) {
        leftText.setText(textRA);
    }

    public void changeTextRight(int textRA) {
        rightText.setText(textRA);
    }

    /**
     * The String overloads set the label directly; passing null shows an empty label.
     */
    public void changeTextLeft(String textString) {
        leftText.setText(textString);
    }

    public void changeTextRight(String textString) {
        rightText.setText(textString);
    }

    public void setOperationViewListener(OperationViewListener operationViewListener) {
        this.operationViewListener = operationViewListener;
    }

    /**
     * Callbacks for taps on the left and right areas, invoked from the click listeners set up in
     * initView.
     */
    public interface OperationViewListener {
        void onLeftClick();
        void onRightClick();
    }
}
