/*
 * Binds interactive-card messages into chat rows on top of ChattingTitleBase. Its overrides report
 * the card id, template app id, bubble config fields and card height of each message. bindMessage
 * first makes the content view visible and lets the base bind, then switches to a fallback unknown
 * view if the message id is in IdSetCache. onException adds the bound message's id to that cache
 * when error code 12000 arrives, so this bind and later binds of the same message show the
 * fallback. Card height comes from the message extensions, with 300 as the default.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkim.models.UnknownMsgV2Object;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.google.gson.Gson;

import java.util.Map;

public abstract class InteractiveCardHolder extends ChattingTitleBase {


    /**
     * One instance per holder, used to parse the degrade content JSON in showUnknownView.
     */
    private Gson gson = new Gson();


    public InteractiveCardHolder(boolean right) {
        super(right);
    }

    @Override
    protected void initCardView(Activity activity) {
        // Builds the card view factory from a card config for the "im" scene and this activity.
        cardViewFactory = CardViewFactory.create(ConversationUtils2.buildCardConfig("im", activity));
    }

    @Override
    protected void bindContent(Activity activity, Message message, int maxSize) {
        // Reads the text from the bound message field rather than from the message argument.
        contentText = MessageUtils2.getText(this.message);
    }

    @Override
    protected long getMessageIdOf(Message message) {
        // Returns 0 for null or non-card messages. A card id of 0 or less is still returned, after
        // error 2201 is reported with the id, the message id and the content.
        long id = 0;
        if(message != null && message.messageContent() instanceof MessageContent.InteractiveCardContent) {
            MessageContent.InteractiveCardContent content = (MessageContent.InteractiveCardContent) message.messageContent();
            id = content.getCardId();
            if(id <= 0) {
                String msg = message.messageContent().toString();
                reportError(2201, StringUtils3.join(
                        "[getCardIdFromMessage]cardId is invalid. id=", String.valueOf(id), " mid=",String.valueOf(message.messageId()), " msg=", msg));
            }
        }
        return id;
    }

    @Override
    protected String getTemplateId(Message message) {
        // Stays null unless the content is an InteractiveCardContent.
        String appId = null;
        if(message != null && message.messageContent() instanceof MessageContent.InteractiveCardContent) {
            MessageContent.InteractiveCardContent content = (MessageContent.InteractiveCardContent) message.messageContent();
            appId = content.getAppId();
        }
        return appId;
    }


    @Override
    protected void applyBubbleConfig(BubbleConfig config, Message message) {
        // A null config or a non-card message leaves the config untouched.
        if(config == null) {
            return;
        }
        if(message == null || !(message.messageContent() instanceof MessageContent.InteractiveCardContent)) {
            return;
        }
        MessageContent.InteractiveCardContent content = (MessageContent.InteractiveCardContent) message.messageContent();
        config.appId = content.getAppId();
        config.widgetName = content.getWidgetName();
    }

    @Override
    protected float getDefaultHeightDp() {
        return 300;
    }

    @Override
    protected float measureHeight(Activity activity, Message message) {
        float h = 0;
        if(message != null) {
            // Reads the private extension first and the public extension only when the private one
            // is empty.
            String strHeight = message.privateExtension("mobileCardHeight");
            if(TextUtils.isEmpty(strHeight)) {
                // 尝试从Extension中获取
                strHeight = message.extension("mobileCardHeight");
            }
            // A missing or unparsable height is traced and h stays 0. For example "240.5" gives
            // 240.5, while "abc" or null throws, is caught, and gives 0.
            try {
                h = Float.parseFloat(strHeight);
            } catch (Exception e) {
                TraceUtil.recordTrace("im", "", "[getHeightFromMessage]height invalid. " +strHeight);
            }
        }
        return h;
    }


    /**
     * Hides the card content and shows the fallback view, building its data from the message
     * extensions. A degrade_custom_content JSON replaces that data when it parses; if parsing
     * fails, the object built from the extensions is kept.
     */
    private void showUnknownView() {
        getContentView().setVisibility(View.GONE);
        unknownView.setVisibility(View.VISIBLE);

        Map<String, String> extensions = message.extension();
        // With no extensions the fallback view stays visible but is not refreshed.
        if (extensions == null) {
            Logger3.log("ChatInteractiveCardMsgViewHolder", "showUnknownView extension null");
            return;
        }
        UnknownMsgV2Object object = DoUtils.StringMap2Do(extensions, UnknownMsgV2Object.class);

        String degradeContent = extensions.get("degrade_custom_content");
        if (!TextUtils.isEmpty(degradeContent)) {
            ImLog.logInfo("ChatInteractiveCardMsgViewHolder", "degradeContent = " + degradeContent);
            try {
                object = StringUtils3.fromJson(gson, UnknownMsgV2Object.class, degradeContent);
            } catch (Exception e) {
                ImLog.logInfo("ChatInteractiveCardMsgViewHolder", "showUnknownView", e);
            }
        }

        // The fallback view is only refreshed when the row's list is an AbsListView.
        if(getParent() instanceof AbsListView) {
            unknownView.refresh(activity, (AbsListView)getParent(), message, object);
        }
    }

    @Override
    protected void bindMessage(Activity activity, Message message, int maxSize) {
        // Visibility is reset before binding because the row may have shown the fallback view for
        // an earlier message.
        getContentView().setVisibility(View.VISIBLE);
        unknownView.setVisibility(View.GONE);
        super.bindMessage(activity, message, maxSize);
        // A message whose id is cached as failed goes straight to the fallback view. Otherwise the
        // loading state is shown only while loaded is false.
        if(this.message != null && IdSetCache.getInstance().containsId(this.message.messageId())) {
            showUnknownView();
            // 隐藏加载态
            updateLoadState(activity, message, false);
        } else {
            if(!loaded){
                // 没有加载过，则显示加载态
                updateLoadState(activity, message, true);
            }
        }
        // Lays out the name views on every bind, whichever branch ran.
        trackExposure(message);
    }

    @Override
    public void onException(final String uniqueId, final int errorCode, final String errorMessage, final boolean canRetry) {
        Logger3.log("ChatInteractiveCardMsgViewHolder",
                StringUtils3.join("onException uniqueId = ", uniqueId, ", errorCode = ", String.valueOf(errorCode),
                        ", errorMessage = ", errorMessage, ", canRetry = ", String.valueOf(canRetry)));
        // Errors that arrive while the message is still sending are ignored.
        if (message != null && message.status() == Message.MessageStatus.SENDING) {
            return;

        }

        // Only error code 12000 switches to the fallback view. The Runnable caches the message
        // that was bound when the error arrived and shows the fallback only if it is still bound.
        if (this.message != null && 12000 == errorCode) {
            final Message failedMessage = this.message;
            MainHandler2.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // The id is cached even if the row has since been rebound, so the fallback is
                    // used when that message is bound again.
                    IdSetCache.getInstance().addId(failedMessage.messageId());
                    if (message == failedMessage) {
                        showUnknownView();
                    }
                }
            });
        }
    }


    @Override
    protected void initExtraViews(View parent) {
    }

    private void trackExposure(Message message){
        MessageViewUtils.layoutNameViews(activity, personStatus, nickView, titleExtensionView, message);
    }

    /**
     * Empty here; bindMessage calls it to show or hide the loading state.
     */
    void updateLoadState(Activity activity, Message message, boolean loading) {
    }

}
