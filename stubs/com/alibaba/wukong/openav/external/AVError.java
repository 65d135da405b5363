// Stand-in for the AV call SDK's error codes (not served): the signalling error codes that call
// state messages carry, numbered in declaration order from Err_NoErr = 0.
package com.alibaba.wukong.openav.external;

public class AVError {

    public enum ErrorCode {
        Err_NoErr,
        Err_SignalTimeout,
        Err_SignalCallingTimeout,
        Err_SignalLocalInPSTN,
        Err_SignalLocalInConference,
        Err_SignalLocalInBusinessConf,
        Err_SignalLocalInVideoConf,
        Err_SignalLocalInVoIP,
        Err_SignalLocalInLive,
        Err_SignalBusy,
        Err_SignalReject,
        Err_SignalRemoteDoNotDisturb,
        Err_SignalInconvenience,
        Err_SignalArriveImmediately,
        Err_SignalCallbackLater,
        Err_SignalCancel;

        /** The numeric code, as the call state messages carry it. */
        public int Value() {
            return ordinal();
        }
    }
}
