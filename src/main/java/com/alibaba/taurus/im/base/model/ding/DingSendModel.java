package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A DING to send or to change: the fields the send and update requests carry. urge re-sends an
 * existing DING; requireNotify and modifyType describe a change.
 */
public class DingSendModel implements Serializable {
    public String dingId;
    public String notifyType;
    public DingModel.Target creator;
    public List<DingModel.Target> receiverList;
    public DingModel.Source source;
    public String bodyType;
    public String dingBody;
    public String textType;
    public String newDingBody;
    public String newDingBodyContentType;
    public String newDingTextType;
    public long createTime;
    public long scheduleTime;
    public List<String> additionalTypes;
    public String scene;
    public boolean urge;
    public boolean requireNotify;
    public String modifyType;
    public int remindTime;
    public String remindType;

    public DingSendModel() {
    }

    /** The send form of a received or sent DING. */
    public DingSendModel(DingModel dingModel) {
        dingId = dingModel.dingId;
        notifyType = dingModel.notifyType;
        creator = dingModel.creator;
        receiverList = dingModel.receivers == null
                ? new ArrayList<DingModel.Target>(0) : new ArrayList<DingModel.Target>(dingModel.receivers);
        source = dingModel.source;
        bodyType = dingModel.bodyType;
        dingBody = dingModel.dingBody;
        textType = dingModel.textType;
        newDingBody = dingModel.newDingBody;
        newDingBodyContentType = dingModel.newDingBodyContentType;
        newDingTextType = dingModel.newDingTextType;
        createTime = dingModel.createTime;
        scheduleTime = dingModel.scheduleTime;
        additionalTypes = dingModel.additionalTypes;
    }
}
