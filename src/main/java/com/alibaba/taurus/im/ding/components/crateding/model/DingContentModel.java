/*
 * Plain data holder for a ding being composed: its recipients, body and delivery settings. The
 * defaults are app for both body type and source and 300 seconds for the reminder and repeat
 * interval, with nothing sent, silent, editable, repeating or auto-reminded.
 */
package com.alibaba.taurus.im.ding.components.crateding.model;

import com.alibaba.taurus.user.interfaze.model.User;

import java.util.ArrayList;
import java.util.List;

import taurus.Marker2;
import taurus.DingSourceInfo;

public class DingContentModel {
    public String dingId; //:消息ID
    public int receiverType; //接收者类型
    public Marker2 recipient; //接收人
    public Marker2 sender; //消息发送者
    public List<String> receiverIds = new ArrayList<>();

    public List<User> receivers = new ArrayList<>();
    public boolean isSent = false;
    public String bodyType = "app";
    public DingSourceInfo body;
    public String content;

    public long createTime;

    public boolean needReadStatus = false;
    public int notifyType = 0;
    public boolean sendSilently = false;
    public boolean isEditable = false;
    public String source = "app";
    public int reminderSeconds = 300;
    public boolean isRepeat = false;
    public int repeatInterval = 300;
    public boolean sendAsSms;
    public boolean isAutoRemind = false;

    /**
     * receiverType stays a plain int; this annotation only groups its allowed values, and nothing
     * in the field enforces them.
     */
    public @interface ReceiverType {
        int SINGLE = 0;
        int GROUP = 1;
        int CHOOSE = 2;
    }
}
