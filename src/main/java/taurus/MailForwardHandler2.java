/*
 * Forwards selected messages by mail. forward caches the messages and opens the forward picker in
 * mode 5, tagging the request with this instance's creation time as a seed. The picker's FORWARD
 * broadcast is accepted only when its seed equals createTime and its mode is 5, so handlers
 * sharing the same action each react only to their own request. Accepted recipients are split into
 * contacts and group conversation ids and handed to MailInterface together with the saved
 * messages; success then sends the app-wide multi-forward-completed broadcast. The receiver is
 * registered in the constructor and removed in onDestroy.
 */
package taurus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MailForwardHandler2 extends MessageSelectHandler {

    /**
     * Set by forward; the receiver sends whatever this list holds when its broadcast arrives.
     */
    private List<Message> messages;

    /**
     * Millisecond time of construction, sent as intent_key_menu_seed and compared when the
     * broadcast comes back.
     */
    private final long createTime = System.currentTimeMillis();

    private LocalBroadcastManager broadcastManager;

    public MailForwardHandler2(Activity activity, final ChatContext2 host) {
        super(activity, host);
        registerForwardReceiver();
    }

    /**
     * Listens only for the FORWARD action, on the activity's local broadcast manager.
     */
    private void registerForwardReceiver() {
        if (null == activity) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conversation.FORWARD");

        broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(forwardReceiver, filter);
    }

    private void unregisterForwardReceiver() {
        if (broadcastManager != null && forwardReceiver != null) {
            broadcastManager.unregisterReceiver(forwardReceiver);
        }
    }

    /**
     * Instance field initializers run before the constructor body, so this field is already set
     * when the constructor registers it.
     */
    private final BroadcastReceiver forwardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int forwardMode = IntentExtras.getIntExtra(intent, "intent_key_im_forward_mode", 0);
            // A missing seed reads as 0 and does not match createTime, so unseeded broadcasts are
            // ignored.
            long createTime = IntentExtras.getLongExtra(intent, "intent_key_menu_seed", 0L);
            if (MailForwardHandler2.this.createTime != createTime) {
                return;
            }

            if (forwardMode != 5) {
                return;
            }
            List<MessageRecipientDataObject> recipients = intent.getParcelableArrayListExtra("intent_key_message_recipients");
            String appendInfo = intent.getStringExtra("intent_key_forward_append_info");
            // With no recipients, nothing is sent and no completion broadcast follows.
            if (recipients == null || recipients.size() == 0) {
                return;
            }

            List<UserIdentityObject> contacts = null;
            List<String> multiConversations = null;
            // Contacts keep their UserIdentityObject, while groups contribute only their
            // conversation id, and only when the wrapped conversation is set. Other types, null
            // entries and mismatched data are skipped. A list stays null when nothing fills it;
            // for example, only contacts leave multiConversations null.
            for (MessageRecipientDataObject recipient : recipients) {
                if (recipient == null) {
                    continue;
                }
                if (recipient.getType() == MessageRecipientDataObject.MessageDataType.CONTACT) {
                    if (recipient.getData() instanceof UserIdentityObject) {
                        if (contacts == null) {
                            contacts = new ArrayList<>();
                        }
                        contacts.add((UserIdentityObject) recipient.getData());
                    }
                } else if (recipient.getType() == MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION) {
                    if (recipient.getData() instanceof DingtalkConversation
                            && (((DingtalkConversation) recipient.getData()).mConversation != null)) {
                        if (multiConversations == null) {
                            multiConversations = new ArrayList<>();
                        }
                        multiConversations.add(((DingtalkConversation) recipient.getData()).mConversation.conversationId());
                    }
                }
            }
            // Success broadcasts action_message_multi_forward_completed through the
            // application-level local broadcast manager; failure only records a trace and shows
            // nothing.
            DataCallback2<Void> callback = new DataCallback2<Void>() {
                @Override
                public void onDataReceived(Void ignored) {
                    handleCompleted(ignored);
                }

                private void handleCompleted(Void ignored) {
                    Intent completedIntent = new Intent("action_message_multi_forward_completed");
                    LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(completedIntent);
                }

                @Override
                public void onException(String code, String reason) {
                    TraceUtil.recordTrace("im", "CmailMessageSelectHandler", StringUtils3.join(new String[]{"forwardMessagesByMail and failed errorCode: ", code, "errorMsg: " + reason}));
                }

                @Override
                public void onProgress(Void data, int progress) {

                }
            };
            // The source conversation comes from the host when there is one, else from the first
            // saved message.
            Conversation conversation = null;
            if (host == null) {
                if (messages != null && messages.get(0) != null) {
                    conversation = messages.get(0).conversation();
                }
            } else {
                conversation = host.getConversation();
            }
            MailInterface.getInterfaceImpl().forwardMessagesByMail(
                    MailForwardHandler2.this.activity,
                    conversation,
                    multiConversations,
                    contacts,
                    appendInfo,
                    messages,
                    1, callback);
        }
    };

    @Override
    public boolean isSupported(Message message) {
        return !MessageUtils2.isUnsupported(message) && !FileExpireHelper.isMessageExpired(message.conversation(), message);
    }

    @Override
    public String getUnsupportedHint(Collection<Message> messages) {
        // Scans in order and stops at the first message that decides. An unsupported or expired
        // message returns the mail tip; a protected-mode message shows a toast and returns null.
        // For example, [normal, protected, expired] toasts and returns null without reaching the
        // expired message.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        for (Message message : messages) {
            if (message == null) {
                continue;
            }
            if (MessageUtils2.isUnsupported(message) || FileExpireHelper.isMessageExpired(message.conversation(), message)) {
                return ResourceUtils.getString(ResourceIds.AltStringIds.dt_message_unsupported_mail_tip);
            }
            if (MessageUtils2.isProtectedMode(message)) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.dt_cspace_disable_email_in_protection_mode);
                return null;
            }
        }
        return null;
    }

    @Override
    public void forward(Conversation conversation, List<Message> messages) {
        // The click is tracked even when the selection is empty or the activity null. Navigation
        // happens only for a non-empty selection, and the host refreshes either way.
        UserTracker.getInstance().ctrlClicked("chat_multiple_mail_click");

        if (activity != null && messages != null && messages.size() > 0) {
            this.messages = messages;
            final int count = messages.size();
            long timeStamp = MergeForwardCache.getInstance().cacheMessages(messages);
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/im/forward.html",
                    new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            intent.putExtra("im_navigator_from",
                                    "msg");
                            intent.putExtra("intent_key_forward_count", count);
                            intent.putExtra("intent_key_im_forward_mode",
                                    5);
                            intent.putExtra("intent_key_time_stamp", timeStamp);
                            intent.putExtra("intent_key_menu_seed", createTime);
                            // Only a single message is attached whole. No source conversation
                            // extra is added here, unlike BatchForwardHandler.
                            if (messages.size() == 1) {
                                intent.putExtra("message", (Serializable) messages.get(0));
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    });

        }
        if (host != null) {
            host.refresh();
        }
    }


    @Override
    public int getCount() {
        // Returns the icon_dmail resource id.
        return ResourceIds.AltStringIds.icon_dmail;
    }

    @Override
    public void bindLabel(TextView label) {
        if (label == null) {
            return;
        }
        label.setText(activity.getText(ResourceIds.AltStringIds.message_more_mail));
    }

    @Override
    public void bindIcon(ImageView icon) {
    }

    @Override
    public void bindDescription(View view) {
        if (view == null) {
            return;
        }
        view.setContentDescription(activity.getText(ResourceIds.AltStringIds.message_more_mail));
    }

    @Override
    public void onDestroy() {
        unregisterForwardReceiver();
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    protected String getStatEvent() {
        return "chat_more_mail_click";
    }
}
