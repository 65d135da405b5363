/*
 * Builds a single-line list row with a title, a right action view, a red bubble and a right text
 * label. bindView inflates the single-arrow layout and assigns the inherited fields plus the title
 * container, bubble and right text. onCreateView reads the right text, bubble visibility and
 * bubble text from the DtL1ActionItemView styleable. relayoutAvatar anchors the title container to
 * the right of whichever avatar view the inherited avatarType selects, and the setters write to
 * the bubble and right text only when that view exists.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtRedBubble;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleActionListItemView;

import taurus.UiResource;

/**
 * Single text item with right action + red bubble.
 *
 */
public class DtL1ActionItemView extends AbsSingleActionListItemView {

    private DtRedBubble redBubble;
    /**
     * Container of the title, moved beside the avatar by relayoutAvatar, so its layout params must
     * be RelativeLayout.LayoutParams.
     */
    private View titleLayout;
    private TextView rightText;

    public DtL1ActionItemView(Context context) {
        super(context);
    }

    public DtL1ActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(UiResource.layout._ui_private_list_single_arrow, this, true);

        rootView = root.findViewById(UiResource.id.root_view);
        titleView = (TextView) root.findViewById(UiResource.id.text_title);
        titleLayout = root.findViewById(UiResource.id.layout_title);
        // The ids text_righttext and iv_red_dot differ from the two-line action row, so the two
        // layouts are not interchangeable.
        rightText = (TextView)root.findViewById(UiResource.id.text_righttext);
        redBubble = (DtRedBubble) root.findViewById(UiResource.id.iv_red_dot);
        dividerView = root.findViewById(UiResource.id.bottom_divider);
        imgAvatarView = (ImageView) root.findViewById(UiResource.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) root.findViewById(UiResource.id.iconfont_avatar);
        rightActionView = (TextView)root.findViewById(UiResource.id.ic_action);
        rightActionLayout = root.findViewById(UiResource.id.layout_action);
        rightDivider = root.findViewById(UiResource.id.right_divider);

    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // Without attributes the right text and bubble keep their layout state.
        if (attrs == null) {
            return;
        }

        TypedArray array = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtL1ActionItemView);
        if (array != null) {
            String right = array.getString(UiResource.styleable.DtL1ActionItemView_list_right_text);
            // An absent list_right_text gives null, which TextView shows as empty text.
            rightText.setText(right);

            boolean redBubbleVisible = array.getBoolean(UiResource.styleable.DtL1ActionItemView_list_bubble_visible, false);

            // The bubble is hidden unless list_bubble_visible is true, and GONE removes it from
            // the layout entirely.
            safeSetVisibility(redBubble, redBubbleVisible ? View.VISIBLE : View.GONE);
            // Goes through the public setter so a missing bubble view is skipped.
            setRedDotText(array.getString(UiResource.styleable.DtL1ActionItemView_bubble_text));

            array.recycle();
        }

    }

    @Override
    public void relayoutAvatar() {
        // 1: icon font avatar, 2: image avatar
        if(avatarType == 1) {
            // The cast requires the title container's params to be RelativeLayout.LayoutParams;
            // any avatarType other than 1 or 2 leaves the layout untouched.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, UiResource.id.iconfont_avatar);
            // Setting the params back makes the view request a new layout, so the added RIGHT_OF
            // rule takes effect.
            titleLayout.setLayoutParams(lp);
        } else if(avatarType == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, UiResource.id.img_avatar);
            titleLayout.setLayoutParams(lp);
        }

    }

    /**
     * 设置红点数字显隐
     *
     * @param visibility
     */
    public void setRedDotVisibility(int visibility) {
        // Changes only visibility; any text already on the bubble stays.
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
            // resId is a string resource id, which TextView.setText(int) resolves.
            rightText.setText(resId);
        }
    }

}
