package com.alibaba.dingtalk.telebase;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import taurus.DataCallback2;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * The phone-conference and VoIP module as other modules see it: placing calls, the conference
 * conversation, the state of calls. The app registers its implementations at start. Without one no
 * call is placed or going on, no conference conversation is known and callbacks are told that the
 * call failed.
 */
public class TelConfInterface extends ServiceImpl {
    private static final String TAG = "TelConfInterface";

    public static TelConfInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(TelConfInterface.class);
    }

    public TelConfInterface() {}

    public TelConfInterface(boolean flag) {
        super(flag);
    }

    /** Calls the members of the conversation. */
    public void createCallFromConversation(Activity context, String conversationId) {
        TraceUtil.log(TAG, "createCallFromConversation: no conference module");
    }

    /** Calls the members of the conversation, as the id overload does. */
    public void createCallFromConversation(Activity context, Conversation conversation) {
        if (conversation != null) {
            createCallFromConversation(context, conversation.conversationId());
        }
    }

    /** A business call to the user on the given business number. */
    public void createBizCall(Activity context, long uid, TelBizNumInfo info) {
        TraceUtil.log(TAG, "createBizCall: no conference module");
    }

    /**
     * A business call to the peer of the conversation on the business number of the organisation
     * corpId; source tells where the call was started.
     */
    public void createBizCallFromConversation(Activity context, Conversation conversation, String corpId, int source) {
        TraceUtil.log(TAG, "createBizCallFromConversation: no conference module");
    }

    /** A VoIP voice call to the users; "conversation_id" in params names its conversation. */
    public void createAVoIPCall(Activity context, List<Long> uids, Bundle params) {
        TraceUtil.log(TAG, "createAVoIPCall: no conference module");
    }

    /** A video call to the users; "conversation_id" in params names its conversation. */
    public void createAVideoCall(Activity context, List<Long> uids, Bundle params) {
        TraceUtil.log(TAG, "createAVideoCall: no conference module");
    }

    /** The business number of the organisation corpId. */
    public void getBizNumberInfo(String corpId, DataCallback2<TelBizNumInfo> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** How the call with this signalling error code ended; null for a code of no such state. */
    public TeleConfCommonConsts.VoipStateType getVoipStateType(int errorCode) {
        return null;
    }

    /** Whether a video conference is going on. */
    public boolean isVideoConfOnGoing() {
        return false;
    }

    /** The id of the conference conversation; null while unknown. */
    public String getConfCid() {
        return null;
    }

    /** Whether cid is the conference conversation. */
    public boolean isConfConversation(String cid) {
        String confCid = getConfCid();
        return confCid != null && confCid.equals(cid);
    }

    /** The page that explains the conference features; null without one. */
    public String getTelConfHelperUri() {
        return null;
    }

    /** The page of the conference records; null without one. */
    public String getTelConfRecordPageUri() {
        return null;
    }

    /** Shows the conference introduction the first time (or every time when force is set). */
    public void showConfIntroDialogIfNeeded(Activity activity, boolean force) {
        TraceUtil.log(TAG, "showConfIntroDialogIfNeeded: no conference module");
    }
}
