package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.List;

/** A DING of the DING list, as seen by the current user (whether they created or read it). */
public class DingListInfo implements Serializable {
    public String dingId;
    public String notifyType;
    public String dingStatus;
    public DingModel.Target creator;
    public boolean currentCreator;
    public boolean currentRead;
    public List<DingModel.Target> receivers;
    public DingModel.Source source;
    public long createTime;
    public long modifyTime;
    public long scheduleTime;
    public String newDingBody;
    public String newDingBodyContentType;
    public String newDingTextType;
    public List<String> additionalTypes;
    public Statistics statistics;

    /** Comment and receiver counts of a DING. */
    public static class Statistics implements Serializable {
        public long commentCount;
        public long unreadCommentCount;
        public long receiverCount;
        public long unreadReceiverCount;
    }
}
