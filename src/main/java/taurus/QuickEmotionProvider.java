/*
 * Provides a quick-reply emoji action for chat messages that have good-news data. It picks one
 * emoji per message and returns an item whose click sends that emoji as a message. It receives
 * message and event notifications from ChatActionDispatcher but ignores them.
 */
package taurus;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.chat.goodnews.GoodNews;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class QuickEmotionProvider implements ChatActionDispatcher.ActionProvider {

    @Override
    public ChatActionDispatcher.ActionItem getAction(final Message message, final ChatContext3 context) {
        // Messages with a negative id or without a conversation id get no action. This also keeps
        // the modulo index below non-negative.
        if (message == null || message.messageId() < 0 || message.conversation() == null || TextUtils.isEmpty(message.conversation().conversationId())) {
            return null;
        }
        GoodNews news = GoodNewsHelper.getInstance().getGoodNews(message);
        if (news == null || CollectionUtils.isEmpty(news.emojiList)) {
            return null;
        }
        // The message id picks a stable emoji from the list
        int index = (int) (message.messageId() % ((long) news.emojiList.size()));
        final GoodNews.GoodNewsEmoji emoji = news.emojiList.get(index);
        // An emoji missing its text or its media id yields no action, not a fallback emoji.
        if (emoji == null || TextUtils.isEmpty(emoji.emojiText) || TextUtils.isEmpty(emoji.mediaId)) {
            return null;
        }
        // The type field is left at its default of 0; only mediaId and the click listener are set.
        final ChatActionDispatcher.ActionItem item = new ChatActionDispatcher.ActionItem();
        item.mediaId = emoji.mediaId;
        item.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only acts inside a ChatMsgActivity: it scrolls to the bottom, sends
                // the text, and tracks the click.
                if (context.getActivity7() instanceof ChatMsgActivity) {
                    ChatMsgActivity activity = (ChatMsgActivity) context.getActivity7();
                    activity.scrollListToBottom();
                    MessageSender chatCallback = activity.getMessageSender();
                    String appendString = StringUtils.getAppendString("[", emoji.emojiText, "]");
                    // The bracketed emoji token is passed three times to build the text that is
                    // sent.
                    chatCallback.sendMessage(StringUtils.getAppendString(appendString, appendString, appendString), null, true);
                    ReplyTracker.trackEvent(message.conversation(), "im_chat_quick_emotion_click");
                }
            }
        };
        return item;
    }

    /**
     * The provider keeps no state, so message batches and events need no handling.
     */
    @Override
    public void onMessages(String cId, List<Message> messages) {
    }

    @Override
    public void onEvent(String cId) {
    }

}
