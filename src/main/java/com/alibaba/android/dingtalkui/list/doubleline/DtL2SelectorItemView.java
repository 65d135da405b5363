/*
 * Builds a two-line list row with a check box and a right action view, where a click anywhere on
 * the row toggles the check box. bindView inflates the double-selector layout and assigns the
 * inherited view fields plus the check box. onCreateView then applies the list_selected attribute
 * and installs the toggle listener. The selection state lives only in the check box: setSelected
 * writes to it, and the check box itself notifies the listener passed to
 * setOnSelectChangeListener.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;
import com.alibaba.android.dingtalkui.list.base.AbsDoubleActionListItemView;

import taurus.UiResource;

/**
 * Double text item with a check box
 *
 */
public class DtL2SelectorItemView extends AbsDoubleActionListItemView {
    /**
     * Holds the row's whole selection state; the methods below use it directly, so the layout must
     * contain btn_check.
     */
    private CheckBox checkBox;

    public DtL2SelectorItemView(Context context) {
        super(context);
    }

    public DtL2SelectorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SelectorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(UiResource.layout._ui_private_list_double_selector, this, true);

        titleView = (TextView) root.findViewById(UiResource.id.text_title);
        captionView = (TextView) root.findViewById(UiResource.id.text_caption);
        checkBox = (CheckBox) root.findViewById(UiResource.id.btn_check);
        contentTextView = (TextView)root.findViewById(UiResource.id.text_content);
        dividerView = root.findViewById(UiResource.id.bottom_divider);
        imgAvatarView = (ImageView) root.findViewById(UiResource.id.img_avatar);
        iconfontAvatarView = (DtIconFontTextView) root.findViewById(UiResource.id.iconfont_avatar);
        layoutContent = root.findViewById(UiResource.id.layout_content);

        rightActionView = (TextView)root.findViewById(UiResource.id.ic_action);
        rightActionLayout = root.findViewById(UiResource.id.layout_action);
        rightDivider = root.findViewById(UiResource.id.right_divider);
    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtL2SelectorItemView);
            // Defaults to unchecked when list_selected is absent, and goes through the overridden
            // setSelected so the value lands on the check box.
            setSelected(arr.getBoolean(UiResource.styleable.DtL2SelectorItemView_list_selected, false));
            arr.recycle();
        }

        // Replaces any click listener set earlier on this view; the row toggles rather than sets,
        // so two clicks return the box to its previous state.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelected = checkBox.isChecked();
                // setChecked fires the check box's change listener, so a toggle by click reaches
                // whoever called setOnSelectChangeListener.
                checkBox.setChecked(!isSelected);
            }
        });
    }

    /**
     * 设置该item是否被选中
     *
     * @param selected true为选中, false为未选中
     */
    @Override
    public void setSelected(boolean selected) {
        // super is not called, so View's own selected flag is left as it was and only the check
        // box changes.
        checkBox.setChecked(selected);
    }

    /**
     * 设置选中状态改变时的监听事件
     *
     * @param onSelectChangeListener 监听事件
     */
    public void setOnSelectChangeListener(CompoundButton.OnCheckedChangeListener onSelectChangeListener) {
        checkBox.setOnCheckedChangeListener(onSelectChangeListener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling the row also disables the check box, so taps on the box itself stop changing
        // it.
        safeSetEnable(checkBox, enabled);
    }
}
