/*
 * Builds a scrollable table-editing panel from an inflated layout and turns taps on its seven
 * clickable rows into property-change events, each a name and a value string, through the
 * inherited firePropertyChangeEvent. Row and column inserts send "before" or "after", and deletes
 * send an empty value. One merged flag is shared between the merge row's click handler and render:
 * a click toggles it and fires "merge" or "unmerge", while render resets it from the descriptor's
 * "merge" and "unmerge" booleans so that the next tap fires the matching action.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import java.util.HashMap;

import taurus.AppResources12;

/**
 * Editor 表格工具属性面板
 */
public class SheetOperatePanel extends ToolPropertyScrollPanel {

    private RelativeLayout insertLineAboveRl;

    private RelativeLayout insertLineBelowRl;

    private RelativeLayout insertLineDeleteRl;

    private RelativeLayout insertRowRightRl;

    private RelativeLayout insertRowLeftRl;

    private RelativeLayout insertRowDeleteRl;

    private RelativeLayout insertCellMergeRl;

    private TextView mergeText;

    private IconFontTextView mergeIcon;

    /**
     * True means the merge row is offering to unmerge: its label shows the unmerge text and the
     * next tap fires "unmerge".
     */
    private boolean merged;

    public SheetOperatePanel(Context context) {
        super(context);
        // The layout is attached to this panel before initViews runs, because every findViewById
        // there needs these child views and would return null otherwise.
        LayoutInflater.from(getContext()).inflate(AppResources12.LayoutResources.doc_editor_sheet_operate_panel_layout
                , this);
        initViews();
    }

    private void initViews() {
        insertLineAboveRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_line_above_rl);
        insertLineAboveRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The insertLine fields fire row events and the insertRow fields fire column
                // events; the value tells the editor which side of the current position to insert
                // on.
                firePropertyChangeEvent("insertRow", "before");
            }
        });
        insertLineBelowRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_line_below_rl);
        insertLineBelowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePropertyChangeEvent("insertRow", "after");
            }
        });
        insertLineDeleteRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_line_delete_rl);
        insertLineDeleteRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete events carry an empty value, because the action alone tells the editor
                // what to remove.
                firePropertyChangeEvent("deleteRow", "");
            }
        });
        insertRowRightRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_row_right_rl);
        insertRowRightRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePropertyChangeEvent("insertColumn", "after");
            }
        });
        insertRowLeftRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_row_left_rl);
        insertRowLeftRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePropertyChangeEvent("insertColumn", "before");
            }
        });
        insertRowDeleteRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_row_delete_rl);
        insertRowDeleteRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePropertyChangeEvent("deleteColumn", "");
            }
        });
        insertCellMergeRl = (RelativeLayout) findViewById(AppResources12.IdResources.insert_cell_merge_rl);
        insertCellMergeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on each tap. Starting from false, the first tap sets merged, shows the
                // unmerge label and fires ("merge", "true"); the second tap clears it, restores
                // the merge label and fires ("unmerge", "true").
                if (!merged) {
                    merged = true;
                    // mergeText is only assigned further down in initViews, after this listener is
                    // registered, so the handler checks it before use.
                    if (null != mergeText) {
                        mergeText.setText(AppResources12.IconResources.dt_doc_unmerge_cell);
                    }
                    firePropertyChangeEvent("merge", "true");
                } else {
                    merged = false;
                    if (null != mergeText) {
                        mergeText.setText(AppResources12.IconResources.dt_doc_merge_cell);
                    }
                    firePropertyChangeEvent("unmerge", "true");
                }
            }
        });
        mergeText = (TextView) findViewById(AppResources12.IdResources.insert_cell_merge_tv);
        mergeIcon = (IconFontTextView) findViewById(AppResources12.IdResources.insert_cell_merge_icon_iftv);

        // The panel always starts in the "merge" state with merged false, until render reports
        // otherwise.
        mergeText.setText(AppResources12.IconResources.dt_doc_merge_cell);
        mergeIcon.setTextColor(
                ContextCompat.getColor(getContext(), AppResources12.ColorResources.ui_common_level1_base_color));
        merged = false;
    }

    @Override
    public void render(AbstractToolDescriptor toolDescriptor) throws Resources.NotFoundException {
        // With no descriptor or no params the method returns at once, and the previous merge state
        // and row styling stay as they were.
        if (toolDescriptor == null || toolDescriptor.getParams() == null) {
            return;
        }
        HashMap<String, Object> params = toolDescriptor.getParams();
        Object merge = params.get("merge");
        Object unMerge = params.get("unmerge");
        // Both values must be Boolean. A missing key or a value of another type falls to the last
        // branch, which enables the row as "merge".
        if (merge instanceof Boolean && unMerge instanceof Boolean) {
            if ((boolean) merge && (boolean) unMerge) {
                // Both flags true: the row offers merge, so merged is false and the row is enabled
                // with normal colours.
                merged = false;
                insertCellMergeRl.setEnabled(true);
                mergeText.setText(AppResources12.IconResources.dt_doc_merge_cell);
                mergeText.setTextColor(ContextCompat.getColor(getContext(),
                        AppResources12.ColorResources.ui_common_level1_base_color));
                mergeIcon.setTextColor(
                        ContextCompat.getColor(getContext(),
                                AppResources12.ColorResources.ui_common_action_icon_color));
            } else if ((boolean) merge) {
                // Only "merge" true: merged is set and the label switches to the unmerge text, so
                // the next tap fires "unmerge".
                merged = true;
                insertCellMergeRl.setEnabled(true);
                mergeText.setText(AppResources12.IconResources.dt_doc_unmerge_cell);
                mergeText.setTextColor(ContextCompat.getColor(getContext(),
                        AppResources12.ColorResources.ui_common_level1_base_color));
                mergeIcon.setTextColor(
                        ContextCompat.getColor(getContext(),
                                AppResources12.ColorResources.ui_common_action_icon_color));
            } else if ((boolean) unMerge) {
                // Only "unmerge" true: merged is cleared and the merge label is shown, so the next
                // tap fires "merge".
                merged = false;
                insertCellMergeRl.setEnabled(true);
                mergeText.setText(AppResources12.IconResources.dt_doc_merge_cell);
                mergeText.setTextColor(ContextCompat.getColor(getContext(),
                        AppResources12.ColorResources.ui_common_level1_base_color));
                mergeIcon.setTextColor(
                        ContextCompat.getColor(getContext(),
                                AppResources12.ColorResources.ui_common_action_icon_color));
            } else {
                // Both flags false: the row is disabled so it receives no taps, and its text and
                // icon take the press colour to look inactive.
                merged = false;
                insertCellMergeRl.setEnabled(false);
                mergeText.setText(AppResources12.IconResources.dt_doc_merge_cell);
                mergeText.setTextColor(
                        ContextCompat.getColor(getContext(), AppResources12.ColorResources.ui_common_action_icon_press_color));
                mergeIcon.setTextColor(
                        ContextCompat.getColor(getContext(),
                                AppResources12.ColorResources.ui_common_action_icon_press_color));
            }
        } else {
            // Same state as the both-true case, so a descriptor that lacks usable flags leaves
            // merge available.
            merged = false;
            insertCellMergeRl.setEnabled(true);
            mergeText.setText(AppResources12.IconResources.dt_doc_merge_cell);
            mergeText.setTextColor(ContextCompat.getColor(getContext(),
                    AppResources12.ColorResources.ui_common_level1_base_color));
            mergeIcon.setTextColor(
                    ContextCompat.getColor(getContext(),
                            AppResources12.ColorResources.ui_common_action_icon_color));
        }
    }
}
