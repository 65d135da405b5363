/*
 * Builds the paragraph panel: it inflates its layout, wires a horizontal-alignment button group,
 * two indent buttons and a list-type button group, and turns each user action into a property
 * change through firePropertyChangeEvent inherited from ToolPropertyScrollPanel. Changes flow out
 * of the panel that way, while render flows the other way, pushing the descriptor's hAlign and
 * list values back into the two groups. The constructor must inflate before initViews, because
 * every lookup there expects the inflated views to already belong to this panel.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;

import java.util.HashMap;

import taurus.EditorOptions;
import taurus.ToggleButtonGroup;
import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

/**
 * 对齐方式属性编辑面板
 *
 */
public class AlignPropertyPanel extends ToolPropertyScrollPanel implements ToggleButtonGroup.ButtonCancelListener, ToggleButtonGroup.ButtonSelectListener {

    private ToggleButtonGroup alignGroup;
    private View indentLeftView;
    private View indentRightView;
    private ToggleButtonGroup listGroup;

    public AlignPropertyPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_align_panel_layout, this);
        initViews();
    }

    private void initViews() {
        //水平对齐分组
        alignGroup = new ToggleButtonGroup(
                "hAlign",
                EditorOptions.alignments
        );
        alignGroup.addButton(findViewById(IdResources.align_panel_align_left_tv));
        alignGroup.addButton(findViewById(IdResources.align_panel_align_middle_tv));
        alignGroup.addButton(findViewById(IdResources.align_panel_align_right_tv));
        alignGroup.addButton(findViewById(IdResources.align_panel_align_both_end_tv));
        alignGroup.setSelectListener(this);
        //减少缩进
        indentLeftView = findViewById(IdResources.align_panel_indent_left_tv);
        // Indent buttons hold no state: each tap fires the same event with true, so two taps send
        // the event twice.
        indentLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                firePropertyChangeEvent("indent-left", true);
            }
        });
        //增加缩进
        indentRightView = findViewById(IdResources.align_panel_indent_right_tv);
        indentRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                firePropertyChangeEvent("indent-right", true);
            }
        });

        //列表分组
        listGroup = new ToggleButtonGroup(
                "list",
                EditorOptions.listTypes);
        // Only the list group is toggleable and gets a cancel listener, so tapping its selected
        // button again can be reported as a cancellation; the alignment group registers for
        // selections only.
        listGroup.setToggleable(true);
        listGroup.addButton(findViewById(IdResources.align_panel_ulist_tv));
        listGroup.addButton(findViewById(IdResources.align_panel_olist_tv));
        listGroup.setSelectListener(this);
        listGroup.setCancelListener(this);

    }

    @Override
    public void render(AbstractToolDescriptor model) {
        // A missing descriptor or parameter map leaves both groups as they were rather than
        // clearing them.
        if (model == null || model.getParams() == null) {
            return;
        }
        HashMap<String, Object> params = model.getParams();
        this.alignGroup.select(params.get("hAlign"));
        this.listGroup.select(params.get("list"));
    }

    @Override
    public void onButtonSelected(String propertyName, Object value) {
        firePropertyChangeEvent(propertyName, value);
    }

    /**
     * Forwards the group's property name together with the value that was selected before the
     * cancel, as received.
     */
    @Override
    public void onButtonCanceled(String propertyName, Object oldValue) {
        firePropertyChangeEvent(propertyName, oldValue);
    }
}
