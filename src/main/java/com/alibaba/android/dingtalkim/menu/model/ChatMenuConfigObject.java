package com.alibaba.android.dingtalkim.menu.model;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.List;

/**
 * An extra entry of a message's long-press menu, configured remotely (JSON): its name, icon, the
 * page it opens with the chosen messages, and the tracking name of a tap.
 */
public class ChatMenuConfigObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mName;
    public String mIconMediaId;
    public String mDarkIconMediaId;
    public String mJumpUrl;
    public String mBizType;
    /** Where the entry goes in the menu of one message; -1 for the end. */
    public int mSingleSelectedIndex = -1;

    public String getName() {
        return mName;
    }

    /** The icon for a light (true) or dark background; the light one when there is no dark one. */
    public String getIconMediaId(boolean light) {
        if (!light && !TextUtils.isEmpty(mDarkIconMediaId)) {
            return mDarkIconMediaId;
        }
        return mIconMediaId;
    }

    /** The jump url with the conversation id ("cid") and the chosen message ids ("msgIds"). */
    public String buildUrl(Conversation conversation, List<Message> messages) {
        if (TextUtils.isEmpty(mJumpUrl)) {
            return mJumpUrl;
        }
        Uri.Builder builder = Uri.parse(mJumpUrl).buildUpon();
        if (conversation != null) {
            builder.appendQueryParameter("cid", conversation.conversationId());
        }
        if (messages != null && !messages.isEmpty()) {
            StringBuilder ids = new StringBuilder();
            for (Message message : messages) {
                if (message == null) {
                    continue;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(message.messageId());
            }
            builder.appendQueryParameter("msgIds", ids.toString());
        }
        return builder.build().toString();
    }
}
