package com.alibaba.dingtalk.cmailbase.mail;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

import taurus.DataCallback2;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.TraceUtil;

/**
 * The mail module as other modules see it: writing and sending mail from chats and files, the
 * mail assistant conversation. Without an implementation (hasImpl() is false) no page is opened,
 * no mail page url is known and callbacks are told that the call failed.
 */
public class MailInterface extends ServiceImpl {
    private static final String TAG = "MailInterface";

    public static MailInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(MailInterface.class);
    }

    public MailInterface() {}

    public MailInterface(boolean flag) {
        super(flag);
    }

    /** The url that opens the mail list; null without the mail module. */
    public String getMailNavUrl() {
        return null;
    }

    /** Opens the mail list. */
    public void nav2List(Activity activity) {
        TraceUtil.log(TAG, "nav2List: no mail module");
    }

    /** Remembers cid as the mail assistant conversation of the user uid. */
    public void putMailConversationId(long uid, String cid) {
        TraceUtil.log(TAG, "putMailConversationId: no mail module");
    }

    /** Opens the mail picker for the conversation cid. */
    public void nav2MailPicker(Activity activity, String cid) {
        TraceUtil.log(TAG, "nav2MailPicker: no mail module");
    }

    /** Writes a mail from the conversation cid with the space files attached. */
    public void nav2WriteMail(Activity activity, String cid, ArrayList<SpaceDo> spaces, String subject) {
        TraceUtil.log(TAG, "nav2WriteMail: no mail module");
    }

    /** Writes a mail from the conversation with the messages as its content. */
    public void nav2WriteMail(Activity activity, Conversation conversation, List<Message> messages) {
        TraceUtil.log(TAG, "nav2WriteMail: no mail module");
    }

    /** Checks the mail file at filePath of the account and sends it into the conversation. */
    public void checkAndSendMailFileToChat(Activity activity, String accountName, String filePath,
                                           Conversation conversation, boolean flag, DataCallback2 callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Writes a mail from the org orgId with the space files attached. */
    public void nav2WriteMail(Activity activity, long orgId, ArrayList<SpaceDo> spaces, String subject) {
        TraceUtil.log(TAG, "nav2WriteMail: no mail module");
    }

    /** Picks the participants of a mail of the account; extras carry the mail's file. */
    public void nav2ChooseParticipant(Activity activity, String accountName, String serverId, Bundle extras,
                                      DataCallback2<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /** Sends the mail serverId of the account to the conversation cid. */
    public void sendMail(String accountName, String serverId, String cid, boolean flag, DataCallback2 callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    /**
     * Forwards the messages of a conversation by mail to the picked conversations and contacts,
     * with appendInfo as the note; mode tells how they are sent.
     */
    public void forwardMessagesByMail(Activity activity, Conversation conversation, List<String> conversationIds,
                                      List<UserIdentityObject> contacts, String appendInfo, List<Message> messages,
                                      int mode, DataCallback2<Void> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }
}
