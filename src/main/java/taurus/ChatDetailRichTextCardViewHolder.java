/*
 * Hosts a rich-text card for a message in a chat record detail, built by a card view factory
 * backed by RichTextCardManager. initCardView creates the factory and registers cardListener with
 * the manager. bindMessage caches the message in the manager, sizes the container from the stored
 * or estimated height, and creates the card view once or updates it. Card events reach
 * cardListener: "expand" rebuilds the card data in expanded form and stores the new height, while
 * "onResize" stores the reported height. In either case a refresh broadcast is sent when
 * updateCardHeight returns true.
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

import taurus.ImResources.LayoutIds;

/**
 * 聊天记录详情中的富文本卡片消息
 */
public class ChatDetailRichTextCardViewHolder extends ChatDetailCardBaseViewHolder {

    public ChatDetailRichTextCardViewHolder(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.view_chat_detail_item_rich_text_card;
    }

    @Override
    protected float getMaxHeight() {
        return 51.0F;
    }

    @Override
    protected void setupView(View uiContent) {

    }

    @Override
    protected void bindLongClick() {
        // Long presses on the card container use the shared MessageRenderer listener.
        cardContainer.setOnLongClickListener(MessageRenderer.LONG_CLICK_LISTENER);
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {

    }

    @Override
    public void onDataChanged(String cardFileName, int viewLocator, String cardAppId, boolean zipCard) {

    }

    @Override
    protected void initCardView(Activity activity) {
        // Registers this holder's listener with the singleton manager; it stays registered until
        // unregisterListener is called. The factory builds its cards synchronously.
        String cardType = ConversationUtils2.buildCardConfig("im_rich_text", activity);
        cardFactory = CardViewFactory.create(cardType);
        RichTextCardManager manager = RichTextCardManager.getInstance();
        manager.addCardDataListener(cardListener);
        cardFactory.setDataCenter(manager);
        cardFactory.setAsync(false);
    }

    private CardDataListener cardListener = new CardDataListener() {

        @Override
        public void onDataChange(long jsapiId, JSONObject data) {
            if (data != null) {
                try {
                    String cardId = data.getString("cardId");
                    String eventName = data.getString("action");
                    // Events are matched to this holder by comparing cardId as a string: an event
                    // with cardId "123" is handled only when cardHolder.getCardId() is 123.
                    if (TextUtils.isEmpty(cardId) || cardHolder == null) {
                        return;
                    }
                    if (!cardId.equals(String.valueOf(cardHolder.getCardId()))) {
                        return;
                    }

                    // The card data is looked up by the numeric form of cardId; events for cards
                    // with no stored data are ignored.
                    RichTextCardData richTextCardData = RichTextCardManager.getInstance().getCardData(NumberUtils.parseLong(cardId));
                    if (richTextCardData == null) {
                        return;
                    }
                    // model is read without a null check; a null model throws here and is caught
                    // and logged by the handler below.
                    Message message = model.message;
                    if (message == null) {
                        return;
                    }
                    int cardHeight = data.getIntValue("height");
                    if ("expand".equals(eventName)) {
                        // The expanded card JSON and the expanded flag are stored on the manager's
                        // data object before the height update, so later reads of that card see
                        // expanded data.
                        richTextCardData.cardDataJson = JSON.toJSONString(RichTextHelper.buildCardData(message, true));
                        richTextCardData.expanded = true;
                        if (RichTextHelper.updateCardHeight(message, cardHeight, true)) {
                            IMBroadcastUtils.sendRefreshBroadcast(AppContext2.getInstance().getApplication());
                        }
                        Logger3.log("ChatDetailRichTextCardViewHolder",
                                StringUtils3.concat(new String[]{"ChatDetailRichTextCardViewHolder",
                                ", onDataChange action = expand"}));
                    } else if ("onResize".equals(eventName)) {
                        // The resize event carries its own expand flag: 1 means expanded, and any
                        // other value is passed as collapsed. Actions other than these two are
                        // ignored.
                        int expand = data.getIntValue("expand");
                        if (RichTextHelper.updateCardHeight(message, cardHeight, expand == 1)) {
                            IMBroadcastUtils.sendRefreshBroadcast(AppContext2.getInstance().getApplication());
                        }
                        Logger3.log("ChatDetailRichTextCardViewHolder",
                                StringUtils3.concat(new String[]{"ChatDetailRichTextCardViewHolder",
                                ", onDataChange action = onResize, expand = ", String.valueOf(expand),
                                ", height = ", String.valueOf(cardHeight)}));
                    }
                } catch (Exception e) {
                    // Any exception from reading or updating is logged with its message and
                    // otherwise dropped.
                    Logger3.log("ChatDetailRichTextCardViewHolder",
                            StringUtils3.concat(new String[]{"ChatDetailRichTextCardViewHolder",
                            "updateCardData exception = ", e.getMessage()}));
                }
            }
        }
    };

    @Override
    protected float measureHeight(Activity activity, Message message) {
        if (message == null) {
            return 0F;
        }
        MessageContent content = message.messageContent();
        if (!(content instanceof MessageContent.RichTextMessageContent)) {
            return 0F;
        }
        float messageHeight = RichTextHelper.getStoredHeight(message);
        // A stored height of exactly 0 means none was stored, so the estimate is used. Null or
        // non-rich-text messages measure as 0.
        if (Float.compare(messageHeight, 0F) == 0) {
            messageHeight = RichTextHelper.getEstimatedHeight(message);
        }
        return messageHeight;
    }

    @Override
    protected void bindMessage(Activity activity, Message message, int position) {
        bindExtra(activity, message, position);

        RichTextCardManager.getInstance().cacheMessage(message);

        cardRequest = getCardRequest(message);

        float height = getMessageHeight(activity, message);
        // The height is converted with dp2pxFloat and cut to an int for the container, while the
        // unconverted value goes into the card params.
        float contentHeight = ActivityUtils.dp2pxFloat(activity, height);

        cardContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) contentHeight));

        // The card view is created and added to the container only once per holder; later binds
        // call updateData with the new request id and params. If creation returns null, nothing is
        // added and the next bind tries again.
        if (cardHolder == null) {
            CardRequestObject requestObject = CardRequestObject.createObject(
                    cardRequest,
                    String.valueOf(message.messageId()),
                    "im"
            );
            cardHolder = cardFactory.createCardView(activity, requestObject, buildCardParams(message, height), this);
            if (cardHolder != null) {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                cardContainer.addView(cardHolder.getView(), params);
            }
        } else {
            cardHolder.updateData(cardRequest, buildCardParams(message, height));
        }
    }

    @Override
    protected long getCardRequest(Message message) {
        if (message == null) {
            // A null message yields request id 0.
            return 0L;
        }
        return message.messageId();
    }

    @Override
    protected void fillExtras(org.json.JSONObject extra) {
        ChatBackgroundMode bgMode = ThemeHelper.getChatBackgroundMode();
        String bgModeStr = null;
        // Only the GRAY and WHITE modes add extras; any other mode leaves extra untouched,
        // including the isForward and scene keys. Failures while putting are ignored.
        if (bgMode == ChatBackgroundMode.GRAY) {
            bgModeStr = "gray";
        } else if (bgMode == ChatBackgroundMode.WHITE) {
            bgModeStr = "white";
        }
        if (bgModeStr != null) {
            try {
                extra.put("chatBgMode", bgModeStr);
                extra.put("isForward", "1");
                extra.put("scene", "chatRecordDetail");
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void configureBubble(BubbleConfig config, Message message) {
        if (config == null) {
            return;
        }
        config.templateId = "YOUR_CARD_APP_ID";
        config.bubbleType = "richTextMessageBubble";
    }

    /**
     * Removes this holder's listener from the singleton manager; nothing in this class calls it,
     * so the owner must do so.
     */
    public void unregisterListener() {
        RichTextCardManager manager = RichTextCardManager.getInstance();
        manager.removeCardDataListener(cardListener);
    }

    @Override
    public void onOffsetChanged(float top, float left) {

    }
}
