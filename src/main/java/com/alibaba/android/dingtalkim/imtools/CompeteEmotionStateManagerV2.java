package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ChatActionDispatcher;
import taurus.ChatContext3;
import taurus.IdentityListenerManager;
import taurus.ImGrayConfig;
import taurus.MessageUtils2;
import taurus.NumberUtils;

/**
 * The emotion-fight action as a chat action provider: for each conversation it keeps the latest
 * emotion message that arrived, and offers on that message an action showing the same emotion.
 * A tap answers the fight as CompeteEmotionStateManager's icon does (the emotion's "p_t_id" goes
 * to the identity listeners) and clears the conversation's state.
 */
public class CompeteEmotionStateManagerV2 implements ChatActionDispatcher.ActionProvider {

    /** ActionItem.type of the fight action. */
    public static final int TYPE_COMPETE_EMOTION = 1;

    private static final CompeteEmotionStateManagerV2 INSTANCE = new CompeteEmotionStateManagerV2();

    /** Read once; later config changes do not affect this instance. */
    private final boolean enabled = ImGrayConfig.isDuiEmotionEnabled();
    private final Map<String, Message> latestEmotions = new HashMap<>();

    public static CompeteEmotionStateManagerV2 getInstance() {
        return INSTANCE;
    }

    @Override
    public ChatActionDispatcher.ActionItem getAction(final Message message, ChatContext3 chatContext) {
        if (!enabled || message == null || message.conversation() == null) {
            return null;
        }
        final String cid = message.conversation().conversationId();
        Message latest;
        synchronized (latestEmotions) {
            latest = latestEmotions.get(cid);
        }
        if (latest == null || latest.messageId() != message.messageId()
                || !(message.messageContent() instanceof MessageContent.ImageContent)) {
            return null;
        }
        final MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();
        if (TextUtils.isEmpty(imageContent.url())) {
            return null;
        }
        ChatActionDispatcher.ActionItem item = new ChatActionDispatcher.ActionItem();
        item.mediaId = imageContent.url();
        item.type = TYPE_COMPETE_EMOTION;
        item.clickListener = v -> {
            onEvent(cid);
            long uid = 0;
            if (imageContent.getExtension() != null) {
                uid = NumberUtils.parseLong(imageContent.getExtension().get("p_t_id"));
            }
            IdentityListenerManager.getInstance().dispatchUid(uid);
        };
        return item;
    }

    /** The latest eligible emotion of the batch becomes the conversation's fight message; any other message ends the fight. */
    @Override
    public void onMessages(String cid, List<Message> messages) {
        if (!enabled || TextUtils.isEmpty(cid) || messages == null || messages.isEmpty()) {
            return;
        }
        Message last = messages.get(messages.size() - 1);
        synchronized (latestEmotions) {
            if (MessageUtils2.isEmotionMessage(last) && !MessageUtils2.isFilteredMessage(last)) {
                latestEmotions.put(cid, last);
            } else {
                latestEmotions.remove(cid);
            }
        }
    }

    /** An event of the conversation (such as the action's tap) clears its fight. */
    @Override
    public void onEvent(String cid) {
        if (cid == null) {
            return;
        }
        synchronized (latestEmotions) {
            latestEmotions.remove(cid);
        }
    }
}
