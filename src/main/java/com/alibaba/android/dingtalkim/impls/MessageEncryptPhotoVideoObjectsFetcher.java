package com.alibaba.android.dingtalkim.impls;

import com.alibaba.laiwang.photokit.browser.EncryptPhotoObjectsFetcher;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

import taurus.MessageUtils2;

/**
 * The photo and video messages of one conversation held for an encrypted photo browser, oldest
 * first, opened at one message. Image sources are resolved as {@link DetailPhotoObjectsFetcher}
 * resolves them over the same list. Subclasses load the pages.
 */
public abstract class MessageEncryptPhotoVideoObjectsFetcher implements EncryptPhotoObjectsFetcher<List<Message>> {

    protected final Conversation mConversation;
    protected final Message mMessage;
    private final List<Message> mMessages = new ArrayList<>();
    private final DetailPhotoObjectsFetcher mSources;
    /** False until the first page arrives, so getTotalMessage tells "none yet" from "none". */
    private boolean mLoaded;

    protected MessageEncryptPhotoVideoObjectsFetcher(Conversation conversation, Message message) {
        this.mConversation = conversation;
        this.mMessage = message;
        this.mSources = new DetailPhotoObjectsFetcher(mMessages, message, conversation);
    }

    /** The messages held, oldest first; null before the first page. */
    protected List<Message> getTotalMessage() {
        return mLoaded ? mMessages : null;
    }

    /** Adds a page (oldest first): an older page goes before the held messages, a newer one after. */
    protected void addMessage(List<Message> messages, boolean pre) {
        mLoaded = true;
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (pre) {
            mMessages.addAll(0, messages);
        } else {
            mMessages.addAll(messages);
        }
    }

    /** A message the browser can show: it has content and was not recalled. */
    protected boolean isValidMessage(Message message) {
        return message != null && message.messageContent() != null && !MessageUtils2.isRecalled(message);
    }

    /** Whether a message with the same id is held already. */
    protected boolean isContains(Message message) {
        if (message == null) {
            return false;
        }
        for (Message held : mMessages) {
            if (held != null && held.messageId() == message.messageId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void getPhotoUrl(Message message, Callback<String> callback) {
        mSources.getPhotoUrl(message, callback);
    }

    @Override
    public void cancelGet(Message message) {
        mSources.cancelGet(message);
    }

    @Override
    public PhotoObject getPhotoObject(Message message, String encryptUrl) {
        return mSources.getPhotoObject(message, encryptUrl);
    }
}
