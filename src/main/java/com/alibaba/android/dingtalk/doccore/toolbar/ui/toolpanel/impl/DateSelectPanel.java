/*
 * Date panel that hosts a CustomDateTimePicker, registers itself as the picker's DateTimeListener
 * and relays the picker's outcomes as property changes. render pushes the descriptor's display
 * mode and timestamp into the picker; a confirm sends the chosen time and mode together in one
 * map, while a clear sends a single flag.
 */
package com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.impl;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.alibaba.android.dingtalk.doccore.toolbar.model.AbstractToolDescriptor;
import com.alibaba.android.dingtalk.doccore.toolbar.ui.toolpanel.ToolPropertyScrollPanel;
import com.alibaba.android.dingtalk.doccore.ui.widget.CustomDateTimePicker;

import java.util.HashMap;

import taurus.DateTimeListener;
import taurus.NumberUtils;
import taurus.AppResources12.IdResources;
import taurus.AppResources12.LayoutResources;

/**
 * 日期选择面板
 *
 */
public class DateSelectPanel extends ToolPropertyScrollPanel implements DateTimeListener {
    /**
     * 自定义日期时间选择控件
     */
    private CustomDateTimePicker datePicker;

    /**
     * 显示的日期格式
     */
    public static final String DISPLAY_TYPE = "displayType";

    /**
     * 显示日期数值
     */
    public static final String DATE_TIME = "dateAndTime";

    /**
     * 确认日期数值
     */
    public static final String CONFIRM_DATE_TIME = "confirmDateAndTime";

    /**
     * 清除当前日期的值
     */
    public static final String CLEAR_DATE_TIME = "clearDateAndTime";

    public DateSelectPanel(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(LayoutResources.doc_editor_date_picker_layout, this);
        // setFillViewport lets the inflated picker stretch to fill the scroll panel's viewport
        // when its content is shorter.
        setFillViewport(true);
        initViews();
    }

    private void initViews() {
        datePicker = (CustomDateTimePicker) findViewById(IdResources.v_date_picker);
        datePicker.setEventListener(this);
    }

    @Override
    public void render(AbstractToolDescriptor model) throws Resources.NotFoundException {
        if (model == null || model.getParams() == null) {
            return;
        }

        HashMap<String, Object> params = model.getParams();

        if (params != null) {
            if (params.containsKey(DISPLAY_TYPE)) {
                // Each key is applied only if present; values arrive as Object and go through
                // String.valueOf before parsing, so an Integer 2 and the string "2" both give mode
                // 2.
                datePicker.setSelectMode(NumberUtils.parseInt(String.valueOf(params.get(DISPLAY_TYPE)), 0));
            }
            if (params.containsKey(DATE_TIME)) {
                datePicker.setCurrentTime(NumberUtils.parseLong(String.valueOf(params.get(DATE_TIME))));
            }
        }

    }

    @Override
    public void onClearDateTime(boolean isClearDateTime) {
        firePropertyChangeEvent(DateSelectPanel.CLEAR_DATE_TIME, isClearDateTime);
    }

    @Override
    public void onConfirmDateTime(long dateTime, int selectMode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Time and mode travel in one map so a listener gets both in a single event, under the
        // same displayType key that render reads.
        params.put(DateSelectPanel.CONFIRM_DATE_TIME, dateTime);
        params.put(DISPLAY_TYPE, selectMode);
        firePropertyChangeEvent(params);
    }

}
