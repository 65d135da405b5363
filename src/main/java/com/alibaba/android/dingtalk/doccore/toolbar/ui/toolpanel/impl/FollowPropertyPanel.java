/*
 * Shows five follow-related buttons, sends each tap out as a property-change event carrying true,
 * and redraws the buttons from integer states that render supplies. render copies any Integer
 * entries from the descriptor's params into five state fields, then updateButtonStates maps each
 * state to its button. A state of -1 disables the button and any other value enables it. For three
 * buttons, 0 versus non-zero also picks the label text. States persist between render calls, so a
 * key absent from one descriptor keeps its previous value, and before the first render every state
 * is the int default 0.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;

import java.util.HashMap;

import taurus.AppResources12.IconResources;
import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

/**
 *  跟随模块属性面板
 */
public class FollowPropertyPanel extends ToolPropertyScrollPanel implements View.OnClickListener{

    /**
     * Clickable rows, matched by reference in onClick.
     */
    private View followAllView;
    private View followAreaView;
    private View hideAllView;
    private View viewChangeView;
    private View cancelAllView;
    /**
     * Label views for three of the rows, whose text updateButtonStates swaps by state; they get no
     * click listener.
     */
    private TextView addTextView;
    private TextView hideAllTextView;
    private TextView viewTextView;

    /**
     * Last states received from render, named after the event keys, where -1 means the matching
     * button is disabled.
     */
    private int followAllState;
    private int followAreaState;
    private int showAllFollowState;
    private int removeAllFollowState;
    private int showFollowChangeState;

    public FollowPropertyPanel(Context context) {
        super(context);
        // Inflating with this panel as root attaches the layout's children to it, which the
        // findViewById lookups in bindViews depend on, so inflation must come first.
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_sheet_follow_panel_layout, this);
        bindViews();
    }
    /**
     * Resolves the five rows and three label views from the inflated layout and registers this
     * panel as the click listener of each row.
     */
    private void bindViews() {

        //"addi", "zuj", "yincang", "view", "qxguanzhu"
        // add
        followAreaView = findViewById(IdResources.follow_panel_follow_area);
        followAreaView.setOnClickListener(this);
        // zuj
        followAllView = findViewById(IdResources.follow_panel_follow_all);
        followAllView.setOnClickListener(this);
        // yincang
        hideAllView = findViewById(IdResources.follow_panel_hide_all);
        hideAllView.setOnClickListener(this);
        // view
        viewChangeView = findViewById(IdResources.follow_panel_view);
        viewChangeView.setOnClickListener(this);
        // qxguanzhu
        cancelAllView = findViewById(IdResources.follow_panel_cancel_all);
        cancelAllView.setOnClickListener(this);


        //addText
        addTextView = (TextView) findViewById(IdResources.follow_panel_add_text);
        //隐藏所有跟随标识
        hideAllTextView = (TextView) findViewById(IdResources.follow_panel_hide_all_text);
        //检查变更信息/关闭变更信息
        viewTextView = (TextView) findViewById(IdResources.follow_panel_view_text);
    }

    @Override
    public void onClick(View view) {
        // The hide-all row sends the showAllFollow key, the same key render reads back to choose
        // that row's label. Every event carries true, so the receiver decides what the tap
        // toggles, and views not listed here are ignored.
        if (view == followAreaView)
            firePropertyChangeEvent("followArea", true);
        else if (view == followAllView)
            firePropertyChangeEvent("followAll", true);
        else if (view == hideAllView)
            firePropertyChangeEvent("showAllFollow", true);
        else if (view == viewChangeView)
            firePropertyChangeEvent("showFollowChange", true);
        else if (view == cancelAllView)
            firePropertyChangeEvent("removeAllFollow", true);
    }

    @Override
    public void render(AbstractToolDescriptor descriptor) {

        // With no descriptor or no params, the current button states stay as they are.
        if (descriptor == null || descriptor.getParams() == null) {
            return;
        }

        HashMap<String, Object> data = descriptor.getParams();

        // Each key is applied only when its value is an Integer. A missing key, null, or another
        // type such as Long or String leaves the stored state unchanged.
        Object followAll = data.get("followAll");
        if (followAll instanceof Integer) {
            followAllState = (Integer)followAll;
        }

        Object followArea = data.get("followArea");
        if (followArea instanceof Integer) {
            followAreaState = (Integer)followArea;
        }
        Object showAllFollow = data.get("showAllFollow");
        if (showAllFollow instanceof Integer) {
            showAllFollowState = (Integer)showAllFollow;
        }
        Object showFollowChange = data.get("showFollowChange");
        if (showFollowChange instanceof Integer) {
            showFollowChangeState = (Integer)showFollowChange;
        }

        Object removeAllFollow = data.get("removeAllFollow");
        if (removeAllFollow instanceof Integer) {
            removeAllFollowState = (Integer)removeAllFollow;
        }

        // Runs once, after all five fields are updated, so the buttons reflect one consistent
        // snapshot.
        updateButtonStates();

    }

    /**
     * Rebuilds every button from the state fields alone, so it can be rerun at any time. For
     * example, followAreaState 0 shows the unfollow-area text and 1 shows the follow-area text.
     * With -1 the button is only disabled and its label keeps whatever text it last had.
     */
    private void updateButtonStates(){
        // add
        if (followAreaState != -1) {
            if (followAreaState == 0) {
                // 取消
                addTextView.setText(IconResources.dt_doc_unfollow_area);
                followAreaView.setEnabled(true);
            } else {
                // 添加
                followAreaView.setEnabled(true);
                addTextView.setText(IconResources.dt_doc_follow_area);
            }
        } else {
            // 禁用状态
            followAreaView.setEnabled(false);
        }
        // zuj
        if (followAllState != -1) {
            // 正常状态
            followAllView.setEnabled(true);
        } else {
            // 禁用状态
            followAllView.setEnabled(false);
        }
        // view
        if (showFollowChangeState != -1) {
            if (showFollowChangeState == 0) {
                // 关闭变更信息
                viewChangeView.setEnabled(true);
                viewTextView.setText(IconResources.dt_doc_close_change_info);
            } else {
                viewChangeView.setEnabled(true);
                viewTextView.setText(IconResources.dt_doc_check_change_info);
            }
        } else {
            viewChangeView.setEnabled(false);
        }
        // yincang
        if (showAllFollowState != -1) {
            if (showAllFollowState == 0) {
                // 隐藏所有跟随标识
                hideAllView.setEnabled(true);
                hideAllTextView.setText(IconResources.dt_doc_hide_all_follow);
            } else {
                // 显示所有跟随标识
                hideAllView.setEnabled(true);
                hideAllTextView.setText(IconResources.dt_doc_show_all_follow);
            }
        } else {
            hideAllView.setEnabled(false);
        }
        // qxguanzhu
        if (removeAllFollowState != -1) {
            if (removeAllFollowState == 0) {
                // 正常状态
                cancelAllView.setEnabled(true);
            } else {
                cancelAllView.setEnabled(true);
            }
        } else {
            cancelAllView.setEnabled(false);
        }

    }

}
