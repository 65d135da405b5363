/*
 * Holds one push's template id, text, alert and actions as decode sets them by field number; each
 * cast throws ClassCastException on a value of another type, and an unsent field stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * 消息推送(XPN)数据
 */
public final class XpnPushModel implements FieldDecoder {

    /**
     * 推送模板ID
     */
    @FieldId(1)
    public Integer templateId;

    /**
     * 推送文案
     */
    @FieldId(2)
    public String msgText;

    /**
     * 提醒内容
     */
    @FieldId(3)
    public String alertContent;

    /**
     * 模板参数
     */
    @FieldId(4)
    public List<XpnActionModel> actions;

    @Override
    public void decode(int number, Object value) {
        // Fields 1–4 as declared above; other numbers are ignored.
        switch (number) {
            case 1:
                templateId = (Integer) value;
                break;
            case 2:
                msgText = (String) value;
                break;
            case 3:
                alertContent = (String) value;
                break;
            case 4:
                // Unchecked cast: element types are not checked here, so a wrong element surfaces
                // only when the list is read.
                actions = (List<XpnActionModel>) value;
                break;
        }
    }
}
