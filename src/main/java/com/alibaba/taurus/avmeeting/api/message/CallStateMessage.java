/*
 * An event carrying a call state code that is meant to be one of the CALL_STATE constants. The
 * state is set through the int constructor or later through setState. After the no-argument
 * constructor it starts at 0, which matches none of the constants.
 */
package com.alibaba.taurus.avmeeting.api.message;

import taurus.Event2;

public class CallStateMessage implements Event2 {
    /**
     * Idle is -1 and the other codes run from 1 to 12, so 0 means no state was set.
     */
    public static final int CALL_STATE_IDLE = -1;// 空闲状态
    public static final int CALL_STATE_CALLING = 1;// 呼叫中
    public static final int CALL_STATE_IN_CALL = 2;// 通话中
    public static final int CALL_STATE_CANCEL = 3;//呼叫取消
    public static final int CALL_STATE_TIMEOUT = 4;//呼叫超时
    public static final int CALL_STATE_REFUSED = 5;//呼叫拒绝
    public static final int CALL_STATE_ERROR = 6;//呼叫错误
    public static final int CALL_STATE_END = 7;//通话结束
    public static final int CALL_STATE_IN_OTHER_CALL = 8;  // 在其他呼叫中
    public static final int CALL_STATE_IN_OTHER_MEETING = 9;  // 在其他会议中
    public static final int CALL_STATE_SYSTEM_WAITING = 10;//呼叫等待
    public static final int CALL_STATE_SYSTEM_HANGUP = 11;//呼叫取消
    public static final int CALL_STATE_SYSTEM_ANSWER = 12;//呼叫应答

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public CallStateMessage(int state) {
        this.state = state;
    }

    /**
     * Every instance of this event returns the same fixed thread mode.
     */
    @Override
    public int getThreadMode() {
        return 2;
    }

    public CallStateMessage() {
    }
}
