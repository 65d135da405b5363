package com.alibaba.taurus.im.ding.components.dinglist.model;

import com.alibaba.taurus.im.base.model.ding.DingModel;

import java.io.Serializable;
import java.util.List;

import taurus.Marker2;

/**
 * A DING as the DING list and detail pages show it: sender, receivers, source, state, times,
 * counts, and the body content (vo) of type dingContentType.
 */
public class DingListItemVO implements Serializable {
    public String dingId;
    public String notifyType;
    public String dingStatus;
    public String senderUid;
    public String senderName;
    public String senderAvatar;
    public String senderOrgName;
    public List<DingModel.Target> receiverList;
    public boolean isSent;
    public boolean hasRead;
    public String sourceId;
    public String sourceName;
    public String sourceType;
    public Ext ext;
    public long createTime;
    public long modifyTime;
    public long scheduleTime;
    public String dingContentType;
    public Marker2 vo;
    public List<String> additionalTypes;
    public long commentCount;
    public long unReadCommentCount;
    public long receiverCount;
    public long unreadReceiverCount;

    /** Extra data of the source: the chat message the DING was sent from. */
    public static class Ext implements Serializable {
        public String msgId;
    }
}
