package com.alibaba.android.dingtalkim.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.views.VoiceRecordView;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;

import java.util.List;

import taurus.ConfigManager2;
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
}
