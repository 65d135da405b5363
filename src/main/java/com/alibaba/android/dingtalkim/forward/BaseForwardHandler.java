package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.AppResources9;
import taurus.BasePreviewHolder;
import taurus.ConversationUtils2;
import taurus.ForwardDataCenter;
import taurus.ForwardSuccessToast;
import taurus.ForwardUtils;
import taurus.MainThreadHandler;
import taurus.MessageSender;
import taurus.TraceUtil;

/**
 * What the forward page does with the conversations the user picks. A handler is told the picked
 * recipients (one by share2SingleConversation, several by handle/handleMultiShare/share2Conversations),
 * resolves each to a conversation and sends into it (send2ConversationImpl). Each target reports
 * back once, by checkComplete or checkIsComplete; when all mSize targets have reported,
 * onShareComplete runs on the main thread: the result is shown, the page is finished if asked,
 * and the counters are reset for the next use.
 */
public abstract class BaseForwardHandler implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final String TAG = "BaseForwardHandler";

    /** The note the user adds in the forward dialog, sent after the forwarded content. */
    protected ForwardAppendInfo mAppendInfo;
    protected transient MsgForwardStatistics mMsgForwardStatistics;
    /** The number of target conversations of the current forward. */
    protected int mSize;
    /** The number of messages sent into each target. */
    protected int mMessageCount = 1;
    /** The number of targets that have reported back. */
    protected AtomicInteger mAtomicInteger = new AtomicInteger();
    /** The first target a send succeeded to; the success toast opens it. */
    protected transient Conversation mFirstForwardConversation;
    /** The picked contact when the target is a single chat. */
    protected UserIdentityObject mUserIdentityObject;
    protected long mForwardTimeStamp;

    private boolean mHideEditText;
    private int mFailCount;
    private boolean mShowSuccessToast;
    private boolean mFinishPage;
    private transient WeakReference<Activity> mActivityRef;

    public void setMsgForwardStatistics(MsgForwardStatistics statistics) {
        mMsgForwardStatistics = statistics;
    }

    public void setForwardTimeStamp(long timeStamp) {
        mForwardTimeStamp = timeStamp;
    }

    public void setHideEditText(boolean hideEditText) {
        mHideEditText = hideEditText;
    }

    /** Whether the page may pick several targets for this content. */
    public boolean isSupportMultiple() {
        return false;
    }

    /** True when the handler's parameters are not usable and nothing can be forwarded. */
    protected boolean paramInvalidate() {
        return false;
    }

    /** Whether send2ConversationsImpl gets all recipients at once instead of one send per target. */
    protected boolean dealWithTogether() {
        return false;
    }

    /** Whether the page is finished once every target has reported. */
    protected boolean isForwardFinishAfterShareComplete() {
        return true;
    }

    /** Whether the success toast offers to open the target conversation. */
    protected boolean isSupportShowNavTargetConvToast() {
        return false;
    }

    /** 0 for shared content, 1 for chat messages. */
    public int getShareType() {
        return 0;
    }

    /** The text the forward dialog shows for the content; null for none. */
    public String getForwardTipInfo() {
        return null;
    }

    /** Where the forwarded data comes from; subclasses fill in the source conversation. */
    public RealmContext getRealContext() {
        RealmContext context = new RealmContext();
        context.realmDataType = -1;
        return context;
    }

    public void fillForwardTip(TextView contentView) {
        if (contentView == null) {
            return;
        }
        fillForwardTipImpl(contentView);
    }

    protected void fillForwardTipImpl(TextView contentView) {
        String tip = getForwardTipInfo();
        if (!TextUtils.isEmpty(tip)) {
            contentView.setText(tip);
        }
    }

    /** Sets up the dialog's note input: hidden when the page asked for no note. */
    public void resetAppendHint(EditText input) {
        if (input != null && mHideEditText) {
            input.setVisibility(View.GONE);
        }
    }

    /** The preview card of the forward dialog; null for none. */
    protected BasePreviewHolder getForwardPreviewObject(Activity activity) {
        return null;
    }

    /** One conversation picked: the subclass asks for confirmation and sends. */
    public void share2SingleConversation(Activity activity, DingtalkConversation conversation, String title) {
        if (conversation == null) {
            return;
        }
        if (paramInvalidate()) {
            onFail(1002, "forward params invalid");
            return;
        }
        mActivityRef = new WeakReference<>(activity);
        resetCounters(1);
        share2SingleConversationImpl(activity, conversation, title);
    }

    protected abstract void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title);

    /** The picked recipients, sent to at once without a dialog (the page confirmed already). */
    public void handle(DingtalkBaseActivity activity, List<MessageRecipientDataObject> messageRecipients) {
        share2Conversations(activity, messageRecipients, mAppendInfo);
    }

    /** Several recipients picked on the forward page: confirm them, then send. */
    public void handleMultiShare(Activity activity, List<MessageRecipientDataObject> messageRecipients) {
        if (messageRecipients == null || messageRecipients.isEmpty()) {
            return;
        }
        if (paramInvalidate()) {
            onFail(1002, "forward params invalid");
            return;
        }
        mActivityRef = new WeakReference<>(activity);
        send2ConversationsImpl(activity, messageRecipients);
    }

    /**
     * Confirms the recipients in the forward dialog; its send button calls share2Conversations.
     * Handlers that deal with all recipients together do their work here instead.
     */
    protected void send2ConversationsImpl(Activity activity, List<MessageRecipientDataObject> messageRecipients) {
        ForwardUtils.shareToConversations(activity, messageRecipients, mAppendInfo, this);
    }

    /** Sends to every recipient, with the note the dialog returned. */
    public void share2Conversations(final Activity activity, List<MessageRecipientDataObject> messageRecipients, ForwardAppendInfo appendInfo) {
        if (messageRecipients == null || messageRecipients.isEmpty()) {
            return;
        }
        if (paramInvalidate()) {
            onFail(1002, "forward params invalid");
            return;
        }
        mActivityRef = new WeakReference<>(activity);
        if (appendInfo != null) {
            mAppendInfo = appendInfo;
        }
        resetCounters(messageRecipients.size());
        if (dealWithTogether()) {
            synchronized (this) {
                mFinishPage = isForwardFinishAfterShareComplete();
            }
            send2ConversationsImpl(activity, messageRecipients);
            onShareComplete(activity, 0);
            return;
        }
        for (int i = 0; i < messageRecipients.size(); i++) {
            final int index = i;
            resolveConversation(messageRecipients.get(i), new Callback<Conversation>() {
                @Override
                public void onSuccess(Conversation conversation) {
                    send2ConversationImpl(activity, conversation, index);
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.recordTrace("im", TAG, "resolve conversation failed, code=" + code + ", reason=" + reason);
                    checkIsComplete(activity, null, false);
                }

                @Override
                public void onProgress(Conversation data, int progress) {
                }
            });
        }
    }

    /** Sends into the index-th target; by default as into any target. */
    protected void send2ConversationImpl(Activity activity, Conversation conversation, int index) {
        send2ConversationImpl(activity, conversation);
    }

    /** Sends into one target; it reports back by checkComplete or checkIsComplete. */
    protected void send2ConversationImpl(Activity activity, Conversation conversation) {
        checkIsComplete(activity, conversation, false);
    }

    /** A group recipient is its conversation; a contact's is the single chat with them. */
    private void resolveConversation(MessageRecipientDataObject recipient, final Callback<Conversation> callback) {
        if (recipient == null || recipient.getData() == null) {
            callback.onException("-1", "recipient empty");
            return;
        }
        if (recipient.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION) {
            DingtalkConversation dc = (DingtalkConversation) recipient.getData();
            if (dc.mConversation != null) {
                callback.onSuccess(dc.mConversation);
            } else {
                callback.onException("-1", "conversation empty");
            }
            return;
        }
        final UserIdentityObject identity = (UserIdentityObject) recipient.getData();
        mUserIdentityObject = identity;
        final ConversationService service = IMEngine.getIMService(ConversationService.class);
        String cid = ConversationUtils2.getSingleConversationId(UserEngineInterface.getInterfaceImpl().getCurrentUid(), identity.uid);
        Conversation cached = service.getConversationFromMemory(cid);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        service.getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    callback.onSuccess(conversation);
                } else {
                    createSingleConversation(service, identity, callback);
                }
            }

            @Override
            public void onException(String code, String reason) {
                createSingleConversation(service, identity, callback);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, cid);
    }

    private static void createSingleConversation(ConversationService service, UserIdentityObject identity, Callback<Conversation> callback) {
        service.createConversation(callback, identity.nick, identity.mediaId, null, 1, identity.uid);
    }

    /** A target reported (showSuccessToast: the success toast is wanted); the last one completes the forward. */
    protected void checkComplete(Activity activity, boolean showSuccessToast) {
        checkComplete(activity, showSuccessToast, isForwardFinishAfterShareComplete());
    }

    protected void checkComplete(final Activity activity, boolean showSuccessToast, boolean finishPage) {
        final int failCount;
        synchronized (this) {
            if (showSuccessToast) {
                mShowSuccessToast = true;
            }
            mFinishPage = finishPage;
            if (mAtomicInteger.incrementAndGet() < mSize) {
                return;
            }
            failCount = mFailCount;
        }
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                onShareComplete(activity, failCount);
            }
        });
    }

    /** A send into a conversation (null: none could be made) reported back. */
    protected void checkIsComplete(Activity activity, Conversation conversation, boolean success) {
        synchronized (this) {
            if (success && mFirstForwardConversation == null) {
                mFirstForwardConversation = conversation;
            } else if (!success) {
                mFailCount++;
            }
        }
        if (conversation != null) {
            onShareComplete(activity, conversation, success ? 0 : 1);
        }
        checkComplete(activity, success, isForwardFinishAfterShareComplete());
    }

    /** Everything for one target was sent: failCount of its sends failed. */
    protected void onShareComplete(Activity activity, Conversation conversation, int failCount) {
        if (failCount == 0) {
            ForwardDataCenter.getInstance().recordCid(conversation.conversationId());
        }
    }

    /** Every target reported: shows the result, then completes the forward. */
    protected void onShareComplete(Activity activity, int failCount) {
        if (failCount < mSize) {
            if (mShowSuccessToast && isSupportShowNavTargetConvToast() && mFirstForwardConversation != null) {
                ForwardSuccessToast.showSnackBar(activity, mSize == 1, mFirstForwardConversation, mSize - failCount);
            }
            ForwardStatisticImpl.INSTANCE.onForwardSuccess();
        } else if (mSize > 0) {
            ActivityUtils.showToast(AppResources9.StringIds.and_msg_forward_failed);
            ForwardStatisticImpl.INSTANCE.onForwardFailed(String.valueOf(failCount), "all forward failed");
        }
        onShareComplete(activity);
    }

    /** The forward is over: the page is finished if asked, the counters start again. */
    protected void onShareComplete(Activity activity) {
        boolean finishPage;
        synchronized (this) {
            finishPage = mFinishPage;
            resetCounters(mSize);
        }
        if (finishPage && activity != null && ActivityUtils.isActivityValid(activity)) {
            activity.finish();
        }
    }

    /**
     * Sends the picked conversations' ids back to the page that asked for them in one
     * "com.workapp.conversation.FORWARD" broadcast, with the dialog's note and the caller's own
     * extras (null for none), and empties the list for the next use.
     */
    protected void broadcastConversationIds(ArrayList<String> conversationIds, Bundle extras) {
        Intent intent = new Intent("com.workapp.conversation.FORWARD");
        if (extras != null) {
            intent.putExtras(extras);
        }
        synchronized (conversationIds) {
            intent.putExtra("conversation_ids", new ArrayList<>(conversationIds));
            conversationIds.clear();
        }
        intent.putExtra("forward_append_send_info", mAppendInfo);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
    }

    /** Finishes the page the forward was started from. */
    protected void finishCurrentPage() {
        Activity activity = mActivityRef == null ? null : mActivityRef.get();
        if (activity != null && ActivityUtils.isActivityValid(activity)) {
            activity.finish();
        }
    }

    protected void onFail(int errorCode) {
        ForwardStatisticImpl.INSTANCE.onForwardFailed(String.valueOf(errorCode), null);
        ActivityUtils.showToast(AppResources9.StringIds.and_msg_forward_failed);
    }

    protected void onFail(int errorCode, String reason) {
        TraceUtil.recordTrace("im", TAG, "forward failed, code=" + errorCode + ", reason=" + reason);
        onFail(errorCode);
    }

    public void onBackPressed(DingtalkBaseActivity activity) {
        ForwardStatisticImpl.INSTANCE.recordBackPressed();
    }

    public void onDestroy() {
        mActivityRef = null;
        mMsgForwardStatistics = null;
    }

    /** A thread of the handlers' one-at-a-time group, so sends keep their order. */
    protected com.alibaba.doraemon.threadpool.Thread getFromSingleThreadPool() {
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(TAG);
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    private void resetCounters(int size) {
        mSize = size;
        mAtomicInteger.set(0);
        mFailCount = 0;
        mShowSuccessToast = false;
        mFirstForwardConversation = null;
    }

    protected MessageSender getAppendTextSender(Conversation c) {
        return new MessageSender(c);
    }

    protected void sendAppendText(MessageSender sender) {
        sendAppendText(sender, mAppendInfo);
    }

    protected void sendAppendText(MessageSender sender, ForwardAppendInfo info) {
        if (sender != null && ForwardAppendInfo.shouldSend(info)) {
            sender.send(info);
        }
    }
}
