package com.alibaba.android.dingtalkim.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.forward.RealmContext;
import com.alibaba.android.dingtalkim.views.VoiceRecordView;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import java.util.List;

import taurus.ChatLocateNavigator;
import taurus.ConfigManager2;
import taurus.MessageSender;
import taurus.SlotResolver;
import taurus.ViewPlugin;
import taurus.VoiceRecorder2;

/**
 * The chat screen of one conversation (ModularChatMsgActivity builds on it). It hands the menu
 * and voice parts what they reach through the screen: a listener that puts messages into the
 * shown list, and the view that records voice.
 */
public abstract class ChatMsgActivity extends ChatMsgBaseActivity {

    private MessageListener messageListener;

    private VoiceRecordView voiceRecordView;

    private MessageSender.SendListener dataListener;

    private MessageSender messageSender;

    /** The tip that tells of unread messages above the shown part of the list, when the page has one. */
    protected View unreadTipView;

    /**
     * This chat as the source of data that leaves it (a forward): its conversation; whether its
     * data is realm data is not known here (-1).
     */
    public RealmContext getChatInfo() {
        RealmContext context = new RealmContext();
        context.conversation = conversation;
        context.realmDataType = -1;
        return context;
    }

    /**
     * Passes added, removed and changed messages on to the list model, so they show in the list
     * at once (a local tip, for example). Nothing happens before the list model exists.
     */
    public MessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new MessageListener() {
                @Override
                public void onAdded(List<Message> messages, DataType dataType) {
                    if (msgListModel != null) {
                        msgListModel.onNewMessages(messages, null, dataType);
                    }
                }

                @Override
                public void onRemoved(List<Message> messages) {
                    if (msgListModel != null) {
                        msgListModel.onMessagesRemoved(messages, null, null);
                    }
                }

                @Override
                public void onChanged(List<Message> messages) {
                    if (msgListModel != null) {
                        msgListModel.onMessagesReplaced(messages, null, null);
                    }
                }
            };
        }
        return messageListener;
    }

    /**
     * The screen's voice recording view, made on first use over the page content. It stays hidden
     * until a recording shows it.
     */
    public VoiceRecorder2 getVoiceRecordView() {
        if (voiceRecordView == null) {
            voiceRecordView = new VoiceRecordView(this);
            voiceRecordView.setVisibility(View.GONE);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null) {
                content.addView(voiceRecordView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return voiceRecordView;
    }

    /**
     * The view plugin that the chat add-app config names for the red packet entry, or null when
     * none is configured.
     */
    public ViewPlugin redPacketSlot() {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        return SlotResolver.resolve(configManager == null ? null : configManager.getRawConfig("im_chat_add_app_container"),
                "redPacket", this, "", ViewPlugin.class, false);
    }

    /**
     * The view plugin that the chat add-app config names for the collect payment (group bill)
     * entry, or null when none is configured.
     */
    public ViewPlugin collectPaymentSlot() {
        ConfigManager2 configManager = ConfigManager2.getInstance();
        return SlotResolver.resolve(configManager == null ? null : configManager.getRawConfig("im_chat_add_app_container"),
                "collectPayment", this, "", ViewPlugin.class, false);
    }

    /**
     * The view the chat shows its messages in: the message list once it is set up, else the page
     * content.
     */
    public View getChatView() {
        return msgListView != null ? msgListView : findViewById(android.R.id.content);
    }

    /** Shows the conversation's title as the page title. */
    public void refreshTitle(Conversation conversation) {
        if (conversation != null) {
            setTitle(getConversationTitle(conversation));
        }
    }

    /** Scrolls the message list to the message, when the list holds it. */
    protected void jumpToMessage(Message message) {
        if (message == null || msgListModel == null || msgListView == null || msgListModel.getMessages() == null) {
            return;
        }
        int position = msgListModel.getMessages().indexOf(message);
        if (position >= 0) {
            msgListView.setSelection(position + msgListView.getHeaderViewsCount());
        }
    }

    public void hideUnreadTip() {
        if (unreadTipView != null) {
            unreadTipView.setVisibility(View.GONE);
        }
    }

    /** Marks a message shown on this page as read. */
    public void markMessageAsRead(Message message) {
        if (message != null) {
            message.read();
        }
    }

    /** The listener that hears how each message sent from this page fares. */
    public void setDataListener(MessageSender.SendListener listener) {
        dataListener = listener;
        if (messageSender != null) {
            messageSender.setSendListener(listener);
        }
    }

    /** The sender of this page's conversation, made on first use with the page's send listener. */
    public MessageSender getMessageSender() {
        if (messageSender == null && conversation != null) {
            messageSender = new MessageSender(conversation);
            messageSender.setSendListener(dataListener);
        }
        return messageSender;
    }

    /**
     * Opens a message: one of this conversation is looked up and scrolled to; one of another
     * conversation opens that chat at the message.
     */
    @Override
    public void openMessage(String cid, long msgId, boolean isDynamicList) {
        if (conversation != null && conversation.conversationId().equals(cid)) {
            conversation.getMessage(msgId, new Callback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    jumpToMessage(message);
                }

                @Override
                public void onException(String code, String reason) {
                }

                @Override
                public void onProgress(Message message, int progress) {
                }
            });
        } else {
            ChatLocateNavigator.openChatAndLocateMsg(this, cid, String.valueOf(msgId));
        }
    }

    /** The page's conversation now goes by another id. */
    @Override
    public void onCidChanged(String newCid) {
        cid = newCid;
    }

    /** The chat mode of the message list (its adapter's); 0, an ordinary chat, before the list exists. */
    public int getChatMode() {
        return messageAdapter != null ? messageAdapter.getChatMode() : 0;
    }
}
