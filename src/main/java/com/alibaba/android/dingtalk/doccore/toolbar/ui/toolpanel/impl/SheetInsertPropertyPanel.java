/*
 * Insert panel with two rows, each firing a property-change event that carries true: insertImage
 * for the picture row and insertLink for the link row. The layout is inflated in the constructor
 * before initView runs, because initView finds the rows in it.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;

import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

public class SheetInsertPropertyPanel extends ToolPropertyScrollPanel {

    protected RelativeLayout mInsertPic;
    protected RelativeLayout mInsertLink;

    public SheetInsertPropertyPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_insert_panel_layout, this);
        initView(context);
    }

    /**
     * Called from the constructor, so a subclass override runs before that subclass's own field
     * initializers have executed.
     */
    protected void initView(Context context) {
        mInsertPic = (RelativeLayout) findViewById(IdResources.insert_pic_rl);
        mInsertPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePropertyChangeEvent("insertImage", true);
            }
        });

        mInsertLink = (RelativeLayout) findViewById(IdResources.insert_link_rl);
        mInsertLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firePropertyChangeEvent("insertLink", true);
            }
        });
    }


}
