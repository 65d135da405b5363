package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when fields of stored messages change. Each method does nothing unless overridden, so a
 * listener overrides only the changes it follows.
 */
public abstract class MessageChangeListener {

    public void onSendStatusChanged(List<Message> messages) {
    }

    public void onRecallStatusChanged(List<Message> messages) {
    }

    public void onUnreadCountChanged(List<Message> messages) {
    }

    public void onReadStatusChanged(List<Message> messages) {
    }

    public void onExtensionChanged(List<Message> messages) {
    }

    public void onLocalExtensionChanged(List<Message> messages) {
    }

    public void onPrivateExtensionChanged(List<Message> messages) {
    }

    public void onVoiceTranslateEvent(Message message, VoiceTranslateData data) {
    }
}
