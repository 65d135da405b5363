/*
 * Renders a merged card for a run of reply messages that quote the same source, showing the quoted
 * sender's nickname, the quoted text and a sender strip, or a recalled tip when no normal messages
 * remain. onMessageBound checks the box type, copies the box's normal messages into
 * displayMessages, and then picks either the tip or the card. Every click path reads the first
 * entry of displayMessages: the quote area fetches the source message and opens it, while the card
 * and the sender strip open a topic page built from that first message.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.adapters.combinedholder.sendercategory.CombinedCategorySenderView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.IdRes;
import taurus.ResourceIds.LayoutIds;

/**
 * 红包合并ViewHolder
 */
public class CombineRedPacketViewHolderV2 extends BaseCombinedMsgViewHolder {

    // 合并卡片视图
    private LinearLayout cardView;

    // 引用的消息体
    private TextView senderNameView;
    /**
     * Shows the quoted text from the first message's quote info; it is hidden when that text is
     * null or empty.
     */
    private TextView quoteTextView;
    /**
     * Starts at 16f and is replaced in initView by the line height scaled from that base.
     */
    private float quoteTextSize = 16f;

    private CombinedCategorySenderView senderView;

    /**
     * Shown in place of cardView when the box holds only recalled messages.
     */
    protected TextView recallView;

    // 当前消息列表
    private List<Message> displayMessages;

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_combine_red_packet_msg_v2;
    }

    @Override
    protected void initView(Activity activity, View convertView) {
        cardView = (LinearLayout) convertView.findViewById(IdRes.combined_card_view);
        // The quote area handles its own taps, apart from the card, and opens the source message
        // instead of the topic page.
        LinearLayout mLlQuote = (LinearLayout) convertView.findViewById(IdRes.ll_quote);
        senderNameView = (TextView) convertView.findViewById(IdRes.tv_send_nick);
        quoteTextView = (TextView) convertView.findViewById(IdRes.tv_quote_text);
        senderView = (CombinedCategorySenderView) convertView.findViewById(IdRes.sender_view);

        recallView = (TextView) convertView.findViewById(IdRes.tv_all_recall);
        recallView.setBackgroundResource(ChatBubbleHelper.getSysMsgBackground());
        recallView.setTextColor(ChatBubbleHelper.getSysMsgTextColor());

        quoteTextSize = MessageTextRenderer.getScaledLineHeight(quoteTextView, 16f);

        mLlQuote.setLongClickable(true);
        cardView.setLongClickable(true);

        mLlQuote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils4.isNullOrEmpty(displayMessages)) {
                    Logger3.log("CombineRedPacketViewHolderV2", "mLlQuote.onClick mDisplayMsgList is empty");
                    return;
                }
                // Only the first message is used: the source message id comes from its reply
                // content. A message without reply content makes the tap do nothing.
                Message message = displayMessages.get(0);
                if (message != null && message.messageContent() instanceof MessageContent.ReplyMessageContent) {
                    long targetMessageId = ((MessageContent.ReplyMessageContent) message.messageContent()).getSourceMessage().messageId();
                    IMInterface.getInterfaceImpl().getMessageById(conversation.conversationId(), targetMessageId, UserTracker.wrapCallback(new DataCallback2<Message>() {
                        @Override
                        public void onDataReceived(Message data) {
                            openSourceMessage(data);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            Logger3.log("CombineRedPacketViewHolderV2", StringUtils3.join("getMessageById exception code = ", code, ", reason = ", reason));
                        }

                        @Override
                        public void onProgress(Message data, int progress) {
                        }

                        private void openSourceMessage(Message message) {
                            // The source message opens only when it was found and is not in
                            // DELETED status; otherwise a "message deleted" toast is shown.
                            if (message != null && message.status() != Message.MessageStatus.DELETED) {
                                ProfileOpener.open(CombineRedPacketViewHolderV2.this.activity, message);
                            } else {
                                // for message status check fail, show notify.
                                ActivityUtils.showToast(ResourceUtils.getString(AltStringIds.dt_common_message_deleted));
                            }
                        }
                    }, DataCallback2.class, CombineRedPacketViewHolderV2.this.activity));
                }
            }
        });

        // The card, the sender strip and its items all lead to getNameScheme.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNameScheme();
            }
        });

        senderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNameScheme();
            }
        });
        senderView.setOnItemClickListener(new SenderListListeners.OnSenderItemClickListener() {
            @Override
            public void onItemClick() {
                getNameScheme();
            }
        });

        senderView.setViewModel(new CombineRedPacketViewModel(activity));
    }

    private void getNameScheme(){
        // Needs at least one display message, and that first message must carry reply content;
        // otherwise nothing opens.
        if (CollectionUtils4.isNullOrEmpty(displayMessages)) {
            Logger3.log("CombineRedPacketViewHolderV2", "navToTopicDetail mDisplayMsgList is empty");
            return;
        }
        Message message = displayMessages.get(0);
        if (message != null && message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            long topicId = TopicEmotionUtils.getTopicId(message);
            TopicReplyParams topicParams = new TopicReplyParams(MessageUtils2.getConversationId(message), topicId);
            // The first message's own id serves as both parentId and messageId, and its creation
            // time goes into sourceId.
            topicParams.parentId = message.messageId();
            topicParams.sourceId = message.createdAt();
            topicParams.messageId = message.messageId();
            topicParams.senderId = message.senderId();
            TopicPageOpener.open(activity, topicParams);
        }
    }

    @Override
    protected void onMessageBound(Activity activity, long position, Message message, int viewType) {
        super.onMessageBound(activity, position, message, viewType);

        // The superclass bind runs first, and these checks read combinedModel and messages
        // afterwards.
        if (combinedModel == null || CollectionUtils7.isNullOrEmpty(messages)) {
            return;
        }

        // Only boxes with combine type 2608 that are also QuoteItem instances are rendered by this
        // holder.
        if (combinedModel.getCombineType() != 2608 || !(combinedModel instanceof InnerPageQuoteRule.QuoteItem)) {
            return;
        }

        // This is a copy, so the list held here does not change if the box's normal-message list
        // changes later.
        displayMessages = new ArrayList<>(getMessages());

        List<Message> recalledMsgList = combinedModel.getSpecialMessages();
        if (CollectionUtils4.isNullOrEmpty(displayMessages)) {
            // With no normal and no special messages, it logs and returns, leaving the visibility
            // from the previous bind.
            if (CollectionUtils4.isNullOrEmpty(recalledMsgList)) {
                Logger3.log("CombineRedPacketViewHolderV2", "[CombineRedPacketViewHolder] recalledMsgList is empty");
                return;
            }
            cardView.setVisibility(View.GONE);
            recallView.setVisibility(View.VISIBLE);
            // 已全部撤回的tip不可设置长按监听
            cardView.setLongClickable(false);
            CombineMsgRecallUtil.getAllMsgRecalledTip(conversation, recalledMsgList, CallbackProxy.wrap(new Callback<String>() {
                @Override
                public void onProgress(String data, int progress) {
                }

                @Override
                public void onSuccess(String tip) {
                    setTipText(tip);
                }

                @Override
                public void onException(String code, String reason) {
                    // If the tip cannot be loaded, a generic "has been recalled" string is shown
                    // instead.
                    recallView.setText(ResourceUtils.getString(AltStringIds.dt_common_msg_has_recalled));
                    Logger3.log("CombineRedPacketViewHolderV2", "[CombineRedPacketViewHolder] getAllMsgRecalledTip failed, code=", code, ",reason=", reason);
                }
            }, Callback.class, activity));
        } else {
            recallView.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);
            cardView.setLongClickable(true);

            // These bind steps all read displayMessages.get(0), which is safe because this branch
            // runs only when the list is not empty.
            bindSenderName();
            bindQuoteText();
            refreshSenders();
        }
    }

    private List<Message> getMessages() {
        return combinedModel.getNormalMessages();
    }

    private void setTipText(String tip) {
        recallView.setText(tip);
    }

    /**
     * 绑定发送者名称
     */
    private void bindSenderName() {
        // The nickname is set only when the first message is a reply. Otherwise the view keeps
        // whatever text it had before.
        Message message = displayMessages.get(0);
        if (message != null && message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            MessageContent.ReplyMessageContent messageContent = (MessageContent.ReplyMessageContent) message.messageContent();
            senderNameView.setText(messageContent.getSourceNick());
        }
    }

    /**
     * 绑定引用文字
     */
    private void bindQuoteText() {
        // Hides the quote view when there is no quote info or its text is empty; otherwise the
        // text is rendered against the bound message at the scaled size.
        BaseReplyMsgViewHolder.QuoteInfo quoteInfo = BaseReplyMsgViewHolder.getQuoteInfo(displayMessages.get(0));
        if (quoteInfo == null) {
            quoteTextView.setVisibility(View.GONE);
            return;
        }
        String content = quoteInfo.text;
        if (TextUtils.isEmpty(content)) {
            quoteTextView.setVisibility(View.GONE);
        } else {
            quoteTextView.setVisibility(View.VISIBLE);
            MessageTextRenderer.renderWithOptions(activity, getMessage(), quoteTextView, content, quoteTextSize, true, 4);
        }
    }

    /**
     * 更新组员展示：如：xxx及其他2人
     */
    private void refreshSenders() {
        senderView.refresh(combinedModel, displayMessages, conversation);
    }
}
