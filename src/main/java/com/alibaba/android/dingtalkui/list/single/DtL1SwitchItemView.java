/*
 * Builds a single-line list row with a title and a switch at the right end. bindView inflates the
 * single-switch layout and assigns the inherited title, divider and avatar fields plus the title
 * container and switch. onCreateView sets the switch from android:checked when attributes exist.
 * relayoutAvatar anchors the title container to the right of the avatar chosen by the inherited
 * avatarType, and the public methods forward the checked state, the listener and the enabled flag
 * to the switch.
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

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsSingleListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

import taurus.UiResource;

/**
 * 这是一个单级标题，在cell右端有一个开关。
 *
 */
public class DtL1SwitchItemView extends AbsSingleListItemView {
    /**
     * Title container moved by relayoutAvatar, so its params must be RelativeLayout.LayoutParams.
     */
    private View titleLayout;
    /**
     * The only holder of the checked state; setChecked and the listener setter skip the call when
     * it is null.
     */
    private DtSwitchView switchView;

    public DtL1SwitchItemView(Context context) {
        super(context);
    }

    public DtL1SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1SwitchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(UiResource.layout._ui_private_list_single_switch, this, true);

        titleView = (TextView) root.findViewById(UiResource.id.text_title);

        switchView = (DtSwitchView) root.findViewById(UiResource.id.switch_view);
        dividerView = root.findViewById(UiResource.id.bottom_divider);
        imgAvatarView = (ImageView) root.findViewById(UiResource.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) root.findViewById(UiResource.id.iconfont_avatar);
        titleLayout = root.findViewById(UiResource.id.layout_title);

    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {

        // Without attributes the switch keeps its layout default.
        if (attrs == null) {
            return;
        }

        TypedArray array = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtL1SwitchItemView);
        if (array != null) {
            // The switch stays off unless android:checked is true.
            setChecked(array.getBoolean(UiResource.styleable.DtL1SwitchItemView_android_checked, false));
            array.recycle();
        }
    }

    @Override
    public void relayoutAvatar() {
        // 1: icon font avatar, 2: image avatar
        if(avatarType == 1) {
            // The cast assumes a RelativeLayout parent; avatarType values other than 1 and 2 leave
            // the title where the layout put it.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, UiResource.id.iconfont_avatar);
            // Setting the params back makes the view request layout, so the new RIGHT_OF rule
            // takes effect.
            titleLayout.setLayoutParams(lp);
        } else if(avatarType == 2) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            lp.addRule(RelativeLayout.RIGHT_OF, UiResource.id.img_avatar);
            titleLayout.setLayoutParams(lp);
        }

    }

    /**
     * 设置checked改变监听。
     *
     * @param onCheckChangeListener
     */
    public void setOnCheckChangeListener(DtSwitchView.OnCheckedChangeListener onCheckChangeListener) {
        if (switchView != null) {
            // Replaces any earlier listener; it uses the switch's own listener type.
            switchView.setOnCheckedChangeListener(onCheckChangeListener);
        }
    }

    /**
     * checked属性的setter方法。
     * 调用者可以主动的打开或者关闭
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        if (switchView != null) {
            // Lets callers turn the switch on or off in code, and onCreateView uses the same path
            // for android:checked.
            switchView.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // The switch takes the same enabled flag as the row.
        switchView.setEnabled(enabled);
    }
}
