/*
 * Base for rows whose check box toggles when the whole row is clicked. Each constructor registers
 * the cell as its own click listener, and the attribute-aware constructor also applies the
 * checked, checkable and request attributes, in that order. Every method finds the check box by
 * the cell_checkbox id and casts it to CheckBox, so a subclass layout must provide one.
 */
package com.alibaba.android.dingtalkbase.uidic.cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import taurus.AppResources;

/**
 * 可勾选cell的父类，点击cell切换勾选态
 *
 */
public abstract class CheckableCell extends BaseCell implements View.OnClickListener {

    public CheckableCell(Context context) {
        super(context);
        // The one-argument path reads no attributes, so the check box keeps its default state from
        // the layout.
        setOnClickListener(this);
    }

    public CheckableCell(Context context, AttributeSet attrs) {
        // Delegates so that attribute parsing and the click listener are set up in one place.
        this(context, attrs, 0);
    }

    public CheckableCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor so the check box can already be found by id.
        applyAttributes(context, attrs);
        setOnClickListener(this);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources.styleable.CheckableCell);
        // If no TypedArray comes back, the method returns before any attribute is applied.
        if (ta == null) {
            return;
        }
        CheckBox checkbox = (CheckBox) getView(AppResources.id.cell_checkbox);
        if (ta.hasValue(AppResources.styleable.CheckableCell_checked)) {
            checkbox.setChecked(ta.getBoolean(AppResources.styleable.CheckableCell_checked, false));
        }

        // Order matters: checked is applied first, checkable=false then clears it, and request
        // overrides both, e.g. checked=true with checkable=false ends unchecked, and request=false
        // re-enables a box that checkable=false had disabled.
        if (ta.hasValue(AppResources.styleable.CheckableCell_checkable)) {
            setCheckable(ta.getBoolean(AppResources.styleable.CheckableCell_checkable, true));
        }

        if (ta.hasValue(AppResources.styleable.CheckableCell_request)) {
            setCheckRequested(ta.getBoolean(AppResources.styleable.CheckableCell_request, false));
        }
        ta.recycle();
    }

    @Override
    public void onClick(View v) {
        CheckBox checkbox = (CheckBox) getView(AppResources.id.cell_checkbox);
        // Clicks do nothing while the box is disabled, which is how setCheckable(false) and
        // setCheckRequested(true) stop the row from toggling it; setChecked bypasses this check.
        if (checkbox.isEnabled()) {
            checkbox.setChecked(!checkbox.isChecked());
        }
    }

    /**
     * 设置cell的勾选态
     *
     * @param checked 是否被勾选
     */
    public void setChecked(boolean checked) {
        ((CheckBox) getView(AppResources.id.cell_checkbox)).setChecked(checked);
    }

    /**
     * 设置cell的勾选态是否可以操作
     *
     * @param checkable 是否可以操作
     */
    public void setCheckable(boolean checkable) {
        CheckBox checkBox = (CheckBox) getView(AppResources.id.cell_checkbox);
        checkBox.setClickable(checkable);
        checkBox.setEnabled(checkable);
        // Turning checkable off also unchecks the box; turning it back on leaves the check state
        // as it is.
        if (!checkable) {
            checkBox.setChecked(false);
        }
    }

    /**
     * 设置cell的勾选请求态
     *
     * @param requested 是否被请求
     */
    public void setCheckRequested(boolean requested) {
        CheckBox checkbox = (CheckBox) getView(AppResources.id.cell_checkbox);
        // A requested row is shown checked and locked; clearing the request unchecks it and
        // unlocks it, even if setCheckable(false) had locked it before.
        if (requested) {
            checkbox.setChecked(true);
            checkbox.setClickable(false);
            checkbox.setEnabled(false);
        } else {
            checkbox.setChecked(false);
            checkbox.setClickable(true);
            checkbox.setEnabled(true);
        }
    }

    /**
     * 设置cell checkbox是否显示
     *
     * @param checkVisible 是否显示
     */
    public void setCheckVisible(boolean checkVisible) {
        // GONE rather than INVISIBLE, so subclass layouts skip the check box and close the gap it
        // leaves.
        CheckBox checkbox = (CheckBox) getView(AppResources.id.cell_checkbox);
        if (checkVisible) {
            checkbox.setVisibility(VISIBLE);
        } else {
            checkbox.setVisibility(GONE);
        }
    }

    /**
     * 设置勾选监听
     *
     * @param onCheckedChangeListener 勾选监听
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        ((CheckBox) getView(AppResources.id.cell_checkbox)).setOnCheckedChangeListener(onCheckedChangeListener);
    }

}
