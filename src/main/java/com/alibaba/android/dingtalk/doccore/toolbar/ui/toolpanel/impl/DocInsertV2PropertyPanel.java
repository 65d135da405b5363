/*
 * Variant of the document insert panel whose picture row inserts images or videos: after the
 * parent setup it swaps the picture row's click handler and its title text.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import taurus.AppResources12.IconResources;
import taurus.AppResources12.IdResources;

/**
 * 插入面板（支持插入图片和视频）
 *
 */
public class DocInsertV2PropertyPanel extends DocInsertPropertyPanel {

    public DocInsertV2PropertyPanel(Context context) {
        super(context);
    }
    @Override
    protected void initView(Context context){
        // Must run first: a view keeps only one click listener, so setting the picture row's
        // handler afterwards replaces any set there, and taps fire insertImageV2 with true.
        super.initView(context);
        //覆盖父类的图片插入事件监听
        mInsertPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //触发图片视频插入事件
                firePropertyChangeEvent("insertImageV2",true);
            }
        });
        //修改标题
        TextView titleView = (TextView) findViewById(IdResources.doc_insert_pic_title);
        titleView.setText(IconResources.dt_doc_insert_image_or_video);
    }
}
