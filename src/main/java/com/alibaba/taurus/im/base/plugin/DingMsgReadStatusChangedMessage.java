/*
 * Event holding a message id, a read range and a read state. The constructor always sets the range
 * to SINGLE and the state to 1. getThreadMode always returns 2.
 */
package com.alibaba.taurus.im.base.plugin;

import taurus.Event2;

public class DingMsgReadStatusChangedMessage implements Event2 {
    @Override
    public int getThreadMode() {
        return 2;
    }

    public DingMsgReadStatusChangedMessage(String messageId) {
        this.messageId = messageId;
        this.readRange = Type.SINGLE;
        this.readState = 1;
    }

    public int readRange;
    public int readState;
    public String messageId;

    public @interface Type {
        public static final int ALL = 2;
        public static final int SINGLE = 1;
    }
}
