/*
 * Binds one chat row for a rich text message. bindView clears data, then takes the rich text
 * content from the model's message when there is one. It shows that content's description,
 * highlighted when asked, and sets a click on the container that opens the topic page for the
 * message's conversation and topic.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * Chat detail row of a rich text message shown as a plain container: the message's description in
 * the container; a tap opens the message's topic page.
 */
public class ContainerView extends ChatDetailBaseViewHolder {

    /** The rich text content bound last, null when the row's message has none. */
    protected MessageContent.RichTextMessageContent data;

    public ContainerView(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatdetail_item_container;
    }

    @Override
    protected void bindView(View containerView, boolean needHighlight) {
        // Cleared first so a recycled row never keeps the content of its previous message, even
        // when the method returns early.
        data = null;
        if (model == null || itemView == null) {
            return;
        }
        final Message message = model.message;
        // A message with any other content type leaves data null, so highlightText receives null
        // as the text.
        if (message != null && message.messageContent() instanceof MessageContent.RichTextMessageContent) {
            data = (MessageContent.RichTextMessageContent) message.messageContent();
        }
        View contentView = itemView.findViewById(ResourceIds.IdRes.tv_content);
        // The instanceof check also skips a null view, so a layout without this id is left
        // untouched.
        if (contentView instanceof TextView) {
            ((TextView) contentView).setText(highlightText(data == null ? null : data.getDesc(), needHighlight));
        }
        View container = itemView.findViewById(ResourceIds.IdRes.ll_container);
        if (container != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message == null) {
                        return;
                    }
                    // A message without a conversation passes a null conversation id.
                    String cid = message.conversation() == null ? null : message.conversation().conversationId();
                    TopicReplyParams params = new TopicReplyParams(cid, TopicEmotionUtils.getTopicId(message));
                    params.messageId = message.messageId();
                    params.senderId = message.senderId();
                    params.conversation = message.conversation();
                    TopicPageOpener.open(activity, params);
                }
            });
        }
    }
}
