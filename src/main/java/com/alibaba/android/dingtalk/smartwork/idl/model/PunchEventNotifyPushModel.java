/*
 * Carries a push that drives a local punch notification. It holds the event identity (outer id,
 * business code, corp), the texts and icons to display, a content bar color and a list of actions.
 * It also holds audio and interval settings, an extension map, a punch way, a result type and two
 * context strings. decode maps tags 1 to 18 onto the fields in declaration order and skips any
 * other tag.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

/**
 * @Description: 打卡点本地通知Push
 * @ClassName: PunchEventNotifyPushModel
 */

public class PunchEventNotifyPushModel implements FieldDecoder {
    @FieldId(1)
    public String outerId;
    @FieldId(2)
    public String bizCode;
    @FieldId(3)
    public String corpId;
    /**
     * Text and icon parts are separate nested models, so a title can arrive without an icon or the
     * reverse. Each part stays null if its tag is absent.
     */
    @FieldId(4)
    public NotifyTextModel bizTitle;
    @FieldId(5)
    public NotifyTextModel ruleTitle;
    @FieldId(6)
    public NotifyIconModel icon;
    @FieldId(7)
    public NotifyTextModel content;
    @FieldId(8)
    public NotifyIconModel contentIcon;
    @FieldId(9)
    public String contentBarColor;
    @FieldId(10)
    public List<NotifyActionModel> actions;
    /**
     * audio, interval and audioSwitch are boxed Integers taken as they are. No range check happens
     * here, so any int, or null, passes straight through.
     */
    @FieldId(11)
    public Integer audio;
    @FieldId(12)
    public Integer interval;
    @FieldId(13)
    public Map<String, String> extension;
    @FieldId(14)
    public Integer audioSwitch;
    @FieldId(15)
    public String punchWay;
    @FieldId(16)
    public String resultType;
    @FieldId(17)
    public String bizContext;
    @FieldId(18)
    public String ppContext;

    /**
     * Tags 10 and 13 use raw List and Map casts. The element types of actions and extension are
     * therefore not checked until the elements are read.
     */
    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.outerId = (String)value;
                break;
            case 2:
                this.bizCode = (String)value;
                break;
            case 3:
                this.corpId = (String)value;
                break;
            case 4:
                this.bizTitle = (NotifyTextModel)value;
                break;
            case 5:
                this.ruleTitle = (NotifyTextModel)value;
                break;
            case 6:
                this.icon = (NotifyIconModel)value;
                break;
            case 7:
                this.content = (NotifyTextModel)value;
                break;
            case 8:
                this.contentIcon = (NotifyIconModel)value;
                break;
            case 9:
                this.contentBarColor = (String)value;
                break;
            case 10:
                this.actions = (List)value;
                break;
            case 11:
                this.audio = (Integer)value;
                break;
            case 12:
                this.interval = (Integer)value;
                break;
            case 13:
                this.extension = (Map)value;
                break;
            case 14:
                this.audioSwitch = (Integer)value;
                break;
            case 15:
                this.punchWay = (String)value;
                break;
            case 16:
                this.resultType = (String)value;
                break;
            case 17:
                this.bizContext = (String)value;
                break;
            case 18:
                this.ppContext = (String)value;
        }

    }
}
