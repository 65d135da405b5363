package com.alibaba.dingtalk.telebase;

/**
 * Constants shared by the phone-conference module and its callers.
 */
public class TeleConfCommonConsts {

    /** How a VoIP call ended, as read from its signalling error code. */
    public enum VoipStateType {
        STATE_CALLING_TIMEOUT,
        STATE_BUSY,
        STATE_REJECTED,
        STATE_CANCELED
    }
}
