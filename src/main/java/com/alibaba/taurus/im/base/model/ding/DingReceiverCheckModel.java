package com.alibaba.taurus.im.base.model.ding;

import java.io.Serializable;

/** Whether the sender may DING a receiver, and why not when not. */
public class DingReceiverCheckModel implements Serializable {
    public String receiverId;
    public boolean canOperation;
    public String notOperationMsgDesc;
}
