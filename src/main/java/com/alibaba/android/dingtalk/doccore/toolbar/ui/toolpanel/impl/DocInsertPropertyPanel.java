/*
 * Extends the sheet insert panel with two extra rows, table and horizontal line: after the base
 * setup runs, it makes both rows visible and has each tap fire a property change.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import taurus.AppResources12.IdResources;

/**
 * 文档的插入属性面板，在基类的基础上多了表格、分隔线
 *
 */
public class DocInsertPropertyPanel extends SheetInsertPropertyPanel {
    //表格
    private RelativeLayout sheetInsertLayout;
    //分割线
    private RelativeLayout horizontalLineLayout;


    public DocInsertPropertyPanel(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        // Base setup goes first; this override only adds to it.
        super.initView(context);
        sheetInsertLayout = (RelativeLayout) findViewById(IdResources.insert_sheet_rl);
        sheetInsertLayout.setVisibility(View.VISIBLE);
        sheetInsertLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both rows are plain actions and send an empty string as the value; the key,
                // insertTable or hr, names the action.
                firePropertyChangeEvent("insertTable", "");
            }
        });


        horizontalLineLayout = (RelativeLayout) findViewById(IdResources.insert_horizontal_line_rl);
        horizontalLineLayout.setVisibility(View.VISIBLE);
        horizontalLineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                firePropertyChangeEvent("hr", "");
            }
        });
    }
}
