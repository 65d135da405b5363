package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.interactivecard.datacenter.models.CardRequestObject;
import com.alibaba.android.dingtalkim.views.unknowview.BaseUnknownView;
import com.alibaba.android.dingtalkim.views.unknowview.FromUnknownView;
import com.alibaba.android.dingtalkim.views.unknowview.ToUnknownView;
import com.alibaba.wukong.im.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat item that adds a title extension view and click handling on top of the base item.
 */
public abstract class ChattingTitleBase extends BaseChatItem {
    private final ChatTitleClickHelper titleHelper = new ChatTitleClickHelper();
    protected TextView titleExtensionView;
    /** The message's text, the card's content while no card engine renders it. */
    protected String contentText;
    /** True once a card view shows the bound message. */
    protected boolean loaded;
    /** Shown instead of the card when the card can't be shown; hidden otherwise. */
    protected BaseUnknownView unknownView;

    public ChattingTitleBase(boolean isFinishing) {
        super(isFinishing);
    }

    @Override
    protected void initViews(final Activity activity, final View convertView) {
        // Must run before bind, which reads the inherited name, status and group role views.
        super.initViews(activity, convertView);
        titleExtensionView = (TextView) convertView.findViewById(AppResources9.id.chatting_title_extension);
        titleHelper.bind(activity, message, nickView, titleExtensionView, personStatus, customGroupRoles);
        View content = getContentView();
        unknownView = isSelf ? new ToUnknownView(activity) : new FromUnknownView(activity);
        unknownView.setVisibility(View.GONE);
        if (content != null && content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).addView(unknownView);
        }
        initExtraViews(convertView);
    }

    /** Looks up the row's own views; called once, at the end of initViews. */
    protected void initExtraViews(View parent) {
    }

    @Override
    protected void initListeners() {
        if (cardContainer != null) {
            cardContainer.setOnLongClickListener(longClickListener);
        }
    }

    @Override
    protected void applyBackground(View containerView) {
        View container = containerView.findViewById(ResourceIds.IdRes.ll_container);
        if (container != null) {
            container.setBackgroundResource(ChatBubbleHelper.getBubbleBackground(isSelf, false));
        }
    }

    @Override
    protected void fillExtraParams(JSONObject data) {
        try {
            data.put("content", contentText);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String getCardTitle() {
        return contentText;
    }

    @Override
    public String getCardSubtitle() {
        return "";
    }

    @Override
    public void onScroll(float scrollPercentage, float percentageInTotal) {
    }

    /**
     * Told when the card of the message can't be shown; errorCode 12000 means the card is not
     * supported here.
     */
    public void onException(String uniqueId, int errorCode, String errorMessage, boolean canRetry) {
        TraceUtil.recordTrace("im", String.valueOf(errorCode), errorMessage);
    }

    /** Records a card error of the row with its code. */
    protected void reportError(int code, String message) {
        TraceUtil.recordTrace("im", String.valueOf(code), message);
    }

    /**
     * Builds the card view into the card container on the first bind and gives it the message on
     * later binds, sized to the message's card height.
     */
    private void bindCard(Activity activity, Message message) {
        if (cardViewFactory == null || cardContainer == null || message == null) {
            return;
        }
        float contentHeight = getContentHeight(activity, message);
        messageId = getMessageIdOf(message);
        ViewGroup.LayoutParams params = cardContainer.getLayoutParams();
        if (params != null) {
            params.height = (int) ActivityUtils.dp2pxFloat(activity, contentHeight);
            cardContainer.setLayoutParams(params);
        }
        if (cardView == null) {
            CardRequestObject request = CardRequestObject.createObject(messageId, String.valueOf(message.messageId()), "im");
            cardView = cardViewFactory.createCardView(activity, request, buildCardParams(message, contentHeight), this);
            if (cardView == null) {
                onException(String.valueOf(message.messageId()), 12000, "card view not created", false);
                return;
            }
            cardContainer.addView(cardView.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            cardView.updateData(messageId, buildCardParams(message, contentHeight));
        }
        loaded = true;
    }

    @Override
    protected void bindMessage(final Activity activity, final Message message, final int position){
        // The sender name and margin changes are applied after the base binding, so they take
        // effect over it.
        super.bindMessage(activity, message, position);
        bindCard(activity, message);
        MessageViewUtils.showSenderName(titleExtensionView, message);
        MessageViewUtils.clearBottomMargin(swipeContainer, burnChatMode);
    }
}
