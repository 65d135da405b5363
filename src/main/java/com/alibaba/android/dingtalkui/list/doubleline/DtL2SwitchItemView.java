/*
 * Builds a two-line list row that ends in a switch. bindView inflates the double-switch layout and
 * assigns the inherited title, caption, content, divider, avatar and content-layout fields plus
 * the switch. onCreateView reads android:checked through the DtL2SwitchItemView styleable and
 * pushes it into the switch. The switch is the only holder of the checked state; setChecked and
 * setOnCheckChangeListener forward to it and do nothing when it was not found.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleListItemView;
import com.alibaba.android.dingtalkui.widget.DtSwitchView;

import taurus.UiResource;

/**
 * Double text item with a switch
 *
 */
public class DtL2SwitchItemView extends AbsDoubleListItemView {
    /**
     * Switch found by id switch_view; it is the only place the checked state is stored.
     */
    private DtSwitchView switchView;

    public DtL2SwitchItemView(Context context) {
        super(context);
    }

    public DtL2SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SwitchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(UiResource.layout._ui_private_list_double_switch, this, true);

        titleView = (TextView) root.findViewById(UiResource.id.text_title);
        captionView = (TextView) root.findViewById(UiResource.id.text_caption);
        switchView = (DtSwitchView) root.findViewById(UiResource.id.switch_view);
        contentTextView = (TextView)root.findViewById(UiResource.id.text_content);
        dividerView = root.findViewById(UiResource.id.bottom_divider);
        imgAvatarView = (ImageView) root.findViewById(UiResource.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) root.findViewById(UiResource.id.iconfont_avatar);
        layoutContent = root.findViewById(UiResource.id.layout_content);
    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        TypedArray arr = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtL2SwitchItemView);
        // The platform android:checked attribute is reused here, and when it is absent the switch
        // is set to off.
        setChecked(arr.getBoolean(UiResource.styleable.DtL2SwitchItemView_android_checked, false));
        arr.recycle();
    }

    /**
     * 设置checked改变监听
     *
     * @param onCheckChangeListener
     */
    public void setOnCheckChangeListener(DtSwitchView.OnCheckedChangeListener onCheckChangeListener) {
        if (switchView != null) {
            // Replaces any earlier listener; the listener type is the switch's own
            // OnCheckedChangeListener, not CompoundButton's.
            switchView.setOnCheckedChangeListener(onCheckChangeListener);
        }
    }

    /**
     * 打开或者关闭 checked
     *
     * @param checked
     */
    public void setChecked(boolean checked) {
        if (switchView != null) {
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
