/*
 * An event carrying one phone call state as an int, which callers can compare against the three
 * public state values; it reports thread mode 2.
 */
package com.alibaba.taurus.avmeeting.impl.device;

import taurus.Event2;

public class PhoneStateMessage implements Event2 {

    public int CALL_STATE_IDLE = 0;
    public int CALL_STATE_RINGING = 1;
    public int CALL_STATE_OFFHOOK = 2;

    private int state;

    public PhoneStateMessage(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }
}
