/*
 * Builds a two-line list row whose right side carries an action view, a red bubble and a plain
 * text label. bindView inflates the double-arrow layout into this view and fills both the
 * inherited view fields and the two fields declared here. onCreateView then reads the
 * DtL2ActionItemView styleable attributes to set the bubble's visibility and text and the right
 * text. After that, callers change the bubble and the right text through the setters, which skip
 * the call when the target view was not found in the layout.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtRedBubble;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleActionListItemView;

import taurus.UiResource;

/**
 * Double text listitem with action icon, red bubble and right text
 *
 */
public class DtL2ActionItemView extends AbsDoubleActionListItemView {

    /**
     * Red bubble found by id red_bubble; onCreateView expects bindView to have assigned it.
     */
    private DtRedBubble redBubble;
    private TextView rightText;

    public DtL2ActionItemView(Context context) {
        super(context);
    }


    public DtL2ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2ActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot true the returned root is this view itself, so the lookups below
        // search the freshly inflated children.
        View root = inflater.inflate(UiResource.layout._ui_private_list_double_arrow, this, true);

        rootView = root.findViewById(UiResource.id.root_view);

        titleView = (TextView) root.findViewById(UiResource.id.text_title);
        contentTextView = (TextView)root.findViewById(UiResource.id.text_content);
        dividerView = root.findViewById(UiResource.id.bottom_divider);
        imgAvatarView = (ImageView) root.findViewById(UiResource.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) root.findViewById(UiResource.id.iconfont_avatar);
        layoutContent = root.findViewById(UiResource.id.layout_content);

        rightActionView = (TextView)root.findViewById(UiResource.id.ic_action);
        rightActionLayout = root.findViewById(UiResource.id.layout_action);

        redBubble = (DtRedBubble) root.findViewById(UiResource.id.red_bubble);
        rightText = (TextView)root.findViewById(UiResource.id.right_text);
        captionView = (TextView)root.findViewById(UiResource.id.text_caption);
        rightDivider = root.findViewById(UiResource.id.right_divider);
    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // When attrs is null nothing is read, and the bubble and right text keep what the layout
        // gave them.
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtL2ActionItemView);
            if (arr != null) {
                // The bubble is GONE, taking no space, unless list_bubble_visible is true.
                boolean redBubbleVisible = arr.getBoolean(UiResource.styleable.DtL2ActionItemView_list_bubble_visible, false);
                redBubble.setVisibility(redBubbleVisible ? View.VISIBLE : View.GONE);
                // getString returns null when bubble_text is absent, and that null is passed to
                // the bubble.
                redBubble.setText(arr.getString(UiResource.styleable.DtL2ActionItemView_bubble_text));

                // getText keeps any styling of the attribute value, unlike the getString call used
                // for the bubble.
                rightText.setText(arr.getText(UiResource.styleable.DtL2ActionItemView_list_right_text));
                // recycle hands the TypedArray back for reuse, so it must not be read after this
                // line.
                arr.recycle();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The right text takes the row's enabled flag through the inherited safeSetEnable helper.
        safeSetEnable(rightText, enabled);
    }

    /**
     * 设置红点数字显隐
     *
     * @param visibility
     */
    public void setRedDotVisibility(int visibility) {
        // Takes a View visibility constant such as View.GONE and changes only visibility; the
        // bubble text set earlier stays.
        safeSetVisibility(redBubble, visibility);
    }

    /**
     * 将某个字符串显示在红点上
     *
     * @param text
     */
    public void setRedDotText(String text) {
        if (redBubble != null) {
            redBubble.setText(text);
        }
    }

    /**
     * 设置右侧文字
     *
     * @param text
     */
    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setText(text);
        }
    }

    /**
     * 设置右侧文字
     *
     * @param resId
     */
    public void setRightText(int resId) {
        if (rightText != null) {
            rightText.setText(resId);
        }
    }
}
