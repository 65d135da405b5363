/*
 * Shows a reply-count bar under a message and opens the reply page when the bar is tapped. bind()
 * acts only for conversations that TopicEmotionUtils reports as not topic conversations. It stores
 * the activity, message and topic object, then hides the bar when isReplyVisible() fails.
 * Otherwise it inflates the bar from its ViewStub on first use and shows it with the reply count.
 * onClick() builds TopicReplyParams from the stored state, opens the topic page, and tracks the
 * click.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.wukong.im.Message;

/**
 * 消息体下面的回复条
 */
class TopicReplyBar implements View.OnClickListener {
    private View replyBarView;
    private TextView replyCountView;
    private Activity activity;
    private Message message;
    private TopicInteractionObject topicObject;

    void bind(Activity ctx, View rootView, Message message, TopicInteractionObject topicObject) {
        // Invalid input returns early and leaves both the stored state and the bar's visibility as
        // they were.
        if (!ActivityUtils.isActivityValid(ctx) || message == null || rootView == null) {
            return;
        }
        if (TopicEmotionUtils.isNotTopicConversation(message.conversation())) {
            this.activity = ctx;
            this.message = message;
            this.topicObject = topicObject;
            if (!isReplyVisible()) {
                // 隐藏回复条
                if (replyBarView != null) {
                    replyBarView.setVisibility(View.GONE);
                }
                return;
            }
            // A ViewStub can be inflated only once, so the inflated view is kept and reused on
            // later binds; if the stub is not found, no bar is shown.
            if (replyBarView == null) {
                ViewStub viewStub = (ViewStub)rootView.findViewById(ResourceIds.IdRes.vs_layout_topic_reply);
                if (viewStub != null) {
                    replyBarView = viewStub.inflate();
                    replyCountView = (TextView)replyBarView.findViewById(ResourceIds.IdRes.tv_reply_count);
                    replyBarView.setOnClickListener(this);
                }
            }
            if (replyBarView != null) {
                replyBarView.setVisibility(View.VISIBLE);
                // This is reached only after isReplyVisible() passed, so topicObject is non-null
                // here and its reply count is positive.
                replyCountView.setText(ctx.getString(ResourceIds.AltStringIds.dt_im_message_reply_count, String.valueOf(topicObject.mReplyCount)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (message != null && topicObject != null) {
            TopicReplyParams params = new TopicReplyParams(MessageUtils2.getConversationId(message), topicObject.mTopicId);
            params.isReply = true;
            params.messageId = message.messageId();
            params.senderId = message.senderId();
            params.conversation = message.conversation();
            TopicPageOpener.open(activity, params);
            ReplyTracker.track(message.conversation(), "extend_reply_click");
        }
    }

    /**
     * Every condition must hold: the message and topic object are present, the chat is not a burn
     * chat, the topic id is positive, the topic object's source id equals this message's id, and
     * there is at least one reply. For example, a reply count of 0 hides the bar.
     */
    private boolean isReplyVisible() {
        return message != null
               && topicObject != null
               && !ConversationFilter.isBurnChat(message.conversation())
               && topicObject.mTopicId > 0
               && topicObject.mSourceMsgId == message.messageId()
               && topicObject.mReplyCount > 0;
    }
}
