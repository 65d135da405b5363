/*
 * Implements the telephony conference interface in two ways. It translates signalling error codes
 * into VoIP call states through an ordered chain of comparisons. It also supplies a constant
 * app-scheme URI for the notify guide action.
 */
package com.alibaba.taurus.avmeeting.impl.dingtalk;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.TeleConfCommonConsts;
import com.alibaba.wukong.openav.external.AVError;

public class TaurusTelConfInterfaceImpl extends TelConfInterface {

    @Override
    public TeleConfCommonConsts.VoipStateType getVoipStateType(int errorCode) {
        // Maps a signalling error code to a VoIP call state
        return resolveVoipStateType(errorCode);
    }

    private TeleConfCommonConsts.VoipStateType resolveVoipStateType( int errorCode )
    {
        // Stays null for any code that none of the branches match, so callers of getVoipStateType
        // must handle a null state.
        TeleConfCommonConsts.VoipStateType ret = null;

        // Branches are tested in order and the first match wins. Err_SignalTimeout and
        // Err_SignalCallingTimeout also appear in the rejected list below, but they always resolve
        // to calling timeout because this branch is checked first.
        if ( errorCode == AVError.ErrorCode.Err_SignalTimeout.Value() || errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value() ) {
            ret = TeleConfCommonConsts.VoipStateType.STATE_CALLING_TIMEOUT;
        } else if ( errorCode == AVError.ErrorCode.Err_SignalLocalInPSTN.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInConference.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInBusinessConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVideoConf.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInVoIP.Value()
                || errorCode == AVError.ErrorCode.Err_SignalBusy.Value()
        ) {
            // The local side already being in a PSTN call, conference, business or video
            // conference, or VoIP call counts as busy, the same as a remote busy signal.
            ret = TeleConfCommonConsts.VoipStateType.STATE_BUSY;
        } else if ( errorCode == AVError.ErrorCode.Err_SignalReject.Value()
                || errorCode == AVError.ErrorCode.Err_SignalLocalInLive.Value()
                || errorCode == AVError.ErrorCode.Err_SignalRemoteDoNotDisturb.Value()
                || errorCode == AVError.ErrorCode.Err_SignalTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallingTimeout.Value()
                || errorCode == AVError.ErrorCode.Err_SignalInconvenience.Value()
                || errorCode == AVError.ErrorCode.Err_SignalArriveImmediately.Value()
                || errorCode == AVError.ErrorCode.Err_SignalCallbackLater.Value()
        ) {
            // Explicit rejection, local live session, remote do-not-disturb and the
            // decline-with-reason replies (inconvenience, arrive immediately, call back later) all
            // collapse to rejected.
            ret = TeleConfCommonConsts.VoipStateType.STATE_REJECTED;
        } else if ( errorCode == AVError.ErrorCode.Err_SignalCancel.Value() ) {
            ret = TeleConfCommonConsts.VoipStateType.STATE_CANCELED;
        }

        return ret;
    }

    @Override
    public String getTelConfHelperUri() {
        return "taurus://taurusclient/action/avmeeting/to_notify_guide";
    }
}
