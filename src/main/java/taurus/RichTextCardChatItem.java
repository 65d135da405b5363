/*
 * Base chat row that shows a rich text message as an interactive card. measureHeight records the
 * conversation id and returns a stored or estimated height in dp. bindMessage sizes the container
 * to that height in pixels, then creates the card view on the first bind or updates it on later
 * ones. A listener registered with the shared RichTextCardManager reacts to expand and resize
 * events from the card by storing new heights, and release must be called to unregister it.
 * fillExtraParams adds theme, conversation and message fields to the card's data.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalkui.dark.ChatBackgroundMode;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public abstract class RichTextCardChatItem extends BaseChatItem {
    /**
     * Set in measureHeight and read by the click handler and fillExtraParams, so it is null until
     * a message with a conversation has been measured.
     */
    private String conversationId;
    /**
     * Read once per instance; it decides whether forward fields are sent and which message the
     * data listener uses.
     */
    private boolean forwardEnabled = ImGrayConfig.isChatDetailRichTextEnabled();
    RichTextCardChatItem(boolean isSelf) {
        super(isSelf);
    }


    @Override
    protected void initListeners() {
        cardContainer.setOnLongClickListener(longClickListener);
        cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Params are built at click time, so they reflect the message bound then; with no
                // bound message only the conversation and topic id are set.
                TopicReplyParams params = new TopicReplyParams(conversationId, TopicEmotionUtils.getTopicId(boundMessage));
                if (boundMessage != null) {
                    params.messageId = boundMessage.messageId();
                    params.senderId = boundMessage.senderId();
                    params.conversation = boundMessage.conversation();
                }
                TopicPageOpener.open(context, params);
            }
        });
    }

    @Override
    protected void initCardView(Activity activity) {
        cardViewFactory = CardViewFactory.create(ConversationUtils2.buildCardConfig("im_rich_text", activity));
        RichTextCardManager cardImpl = RichTextCardManager.getInstance();
        // The manager is a shared instance, so this listener stays registered until release is
        // called.
        cardImpl.addCardDataListener(cardDataListener);
        cardViewFactory.setDataCenter(cardImpl);
        cardViewFactory.setAsync(false);
    }


    @Override
    protected void applyBackground(View containerView) {
        View ll_container = containerView.findViewById(ResourceIds.IdRes.ll_container);
        if (ll_container != null) {
            ll_container.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(isSelf, false));
        }
    }

    @Override
    protected float measureHeight(Activity activity, Message message) {
        // Only rich text content gets a height; a null message or any other content measures as 0.
        if (message == null) return 0;
        if (!(message.messageContent() instanceof MessageContent.RichTextMessageContent)) {
            return 0;
        }
        if (message.conversation() != null) {
            conversationId = message.conversation().conversationId();
        }
        // fall back to the estimated height when no height has been stored yet
        float height = RichTextHelper.getStoredHeight(message);
        // A stored height of exactly 0 counts as not stored.
        if (Float.compare(height, 0) == 0) {
            height = RichTextHelper.getEstimatedHeight(message);
        }
        return height;
    }

    @Override
    protected void bindMessage(Activity activity, Message message, int position) {
        // Content is bound and the message cached in the manager before the height is read and the
        // card is built.
        bindContent(activity, message, position);
        RichTextCardManager.getInstance().cacheMessage(message);

        float contentHeight = getContentHeight(activity, message);
        // The height is in dp and is converted to pixels for the container, e.g. 51dp at a 2x
        // density becomes 102px.
        float currentHeight = ActivityUtils.dp2pxFloat(activity, contentHeight);
        messageId = getMessageIdOf(message);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) currentHeight);
        cardContainer.setLayoutParams(layoutParams);

        // The first bind on this holder creates and attaches the card view; later binds reuse it
        // and only push new data for the current message id.
        if (cardView == null) {
            CardRequestObject cardRequest = CardRequestObject.createObject(messageId, String.valueOf(message.messageId()), "im");
            cardView = cardViewFactory.createCardView(activity, cardRequest, this.buildCardParams(message, contentHeight), this);
            if (cardView != null) {
                ViewGroup.LayoutParams layoutWrapContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cardContainer.addView(cardView.getView(), layoutWrapContent);
            }
        } else {
            cardView.updateData(messageId, this.buildCardParams(message, contentHeight));
        }
        updateBubbleLayout(activity, message, !isSelf);
    }

    @Override
    protected long getMessageIdOf(Message message) {
        // A null message maps to id 0.
        if (message == null) {
            return 0;
        }
        return message.messageId();
    }

    @Override
    protected void fillExtraParams(org.json.JSONObject data) {
        String chatBgMode = null;
        // Only gray and white backgrounds set a mode; any other mode leaves chatBgMode null, which
        // also skips the forward fields.
        ChatBackgroundMode mode = ThemeHelper.getChatBackgroundMode();
        if (mode == ChatBackgroundMode.GRAY) {
            chatBgMode = "gray";
        } else if (mode == ChatBackgroundMode.WHITE) {
            chatBgMode = "white";
        }
        // org.json put throws a checked JSONException; a failure stops any further fields from
        // being added but is otherwise ignored.
        try {
            if (chatBgMode != null) {
                data.put("chatBgMode", chatBgMode);
                if(forwardEnabled) {
                    data.put("isForward", MessageUtils2.isForwardMessage(boundMessage));
                    data.put("scene", "chatList");
                }
            }
            // cid and mid are written whatever the background mode, and cid may be null before
            // measureHeight has run.
            data.put("cid", conversationId);
            if (boundMessage != null) {
                data.put("mid", boundMessage.messageId());
            }
            if (ImGrayConfig.isDisableReadStatusEnabled() && boundMessage != null) {
                data.put("disableReadStatus", ConversationPermission.hidesReadStatus(context, boundMessage.conversation()));
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void applyBubbleConfig(BubbleConfig bubbleConfig, Message message) {
        if (bubbleConfig == null) {
            return;
        }
        // The same template id and bubble type are used for every message; a null config is left
        // alone.
        bubbleConfig.templateId = "YOUR_APP_ID";
        bubbleConfig.bubbleType = "richTextMessageBubble";
    }

    @Override
    protected abstract void bindContent(Activity context, Message message, int position);

    @Override
    protected float getDefaultHeightDp() {
        return 51;
    }

    @Override
    public String getCardTitle() {
        return "";
    }

    @Override
    public String getCardSubtitle() {
        return "";
    }

    @Override
    protected String getTemplateId(Message message) {
        return "YOUR_APP_ID";
    }

    @Override
    public void onScroll(float scrollPercentage, float percentageInTotal) {
    }

    public void release() {
        // Unregisters the listener added in initCardView so the shared manager stops calling this
        // holder.
        RichTextCardManager.getInstance().removeCardDataListener(cardDataListener);
    }

    void updateBubbleLayout(Activity activity, Message message, boolean isIncoming) {

    }

    private CardDataListener cardDataListener = new CardDataListener() {
        @Override
        public void onDataChange(long messageId, JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    String cardId = jsonObject.getString("cardId");
                    String action = jsonObject.getString("action");
                    // fastjson returns null for a missing key, so an event without a cardId, or
                    // one arriving before a card view exists, is dropped here.
                    if (TextUtils.isEmpty(cardId) || cardView == null) {
                        return;
                    }
                    // Events for other cards are ignored; only the card shown by this holder is
                    // updated.
                    if (!cardId.equals(String.valueOf(cardView.getCardId()))) {
                        return;
                    }
                    RichTextCardData data = RichTextCardManager.getInstance().getCardData(NumberUtils.parseLong(cardId));
                    if (data != null) {
                        // With forwarding enabled the currently bound message is used, otherwise
                        // the message stored with the card data.
                        Message message = forwardEnabled ? boundMessage : data.message;
                        if (message != null) {
                            int msgHeight = jsonObject.getIntValue("height");
                            if ("expand".equals(action)) {
                                // Expanding rebuilds the card JSON in expanded form, marks the
                                // data expanded, stores the reported height and sends a message
                                // update broadcast.
                                data.cardDataJson = JSON.toJSONString(RichTextHelper.buildCardData(message, true));
                                data.expanded = true;
                                RichTextHelper.setExpandedHeight(message, msgHeight, false);
                                IMBroadcastUtils.sendUpdateMsgBroadcast(AppContext2.getInstance().getApplication());
                                Logger3.log("RichTextCardViewHolder", StringUtils3.concat(new String[]{"RichTextCardViewHolder", ", onDataChange action = expand"}));
                            } else if ("onResize".equals(action)) {
                                // expand is 1 for an expanded card; any other value, including a
                                // missing key read as 0, stores the height as collapsed.
                                int expand = jsonObject.getIntValue("expand");
                                if (expand == 1) {
                                    RichTextHelper.setExpandedHeight(message, msgHeight, false);
                                } else {
                                    RichTextHelper.setCollapsedHeight(message, msgHeight, false);
                                }
                                Logger3.log("RichTextCardViewHolder", StringUtils3.concat(new String[]{"RichTextCardViewHolder", ", onDataChange action = onResize, expand = ", String.valueOf(expand), ", height = ", String.valueOf(msgHeight)}));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in parsing or lookup is logged with its message and the event is
                    // dropped.
                    Logger3.log("RichTextCardViewHolder", StringUtils3.concat(new String[]{"RichTextCardViewHolder", "updateCardData exception = ", e.getMessage()}));
                }
            }
        }
    };
}
