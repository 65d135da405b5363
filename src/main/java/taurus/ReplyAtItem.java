/*
 * Displays a received message with a quick-reply bar that appears when the message's isAt, isAtAll
 * or isAtMyRole check passes. initSubViews wires the emotion and text reply areas to onClick and
 * styles the bar. bindSubContent shows or hides the bar's parts according to those checks and the
 * conversation permissions, then resets the bubble background and the role marker. The background
 * comes from a MessageExtensionPlugin that is looked up for the conversation and cached in
 * bgProvider, with ChatBubbleHelper as the fallback. Clicks either start a reply or toggle an OK
 * emotion on the message, and both are reported through ReplyTracker.
 */
package taurus;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.android.dingtalk.plugin.biz.Module;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.wukong.im.Message;

import taurus.ImResources.AltStringIds;
import taurus.ImResources.ColorIds;
import taurus.ImResources.IdRes;
import taurus.ImResources.LayoutIds;

public class ReplyAtItem extends BaseReplyMsgViewHolder implements View.OnClickListener {
    private IconFontTextView replyIconTips;
    private TextView emotionIconView;
    private TextView emotionTextView;
    private MessageExtensionPlugin bgProvider;
    private TextView atRoleView;

    public ReplyAtItem() {
        // Passes false to the base constructor; ReplyMarkdownToItem passes true.
        super(false);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_markdown_from;
    }

    @Override
    protected int getReplyLayoutId() {
        // Uses the v2 reply layout when ImGrayConfig.isTranslateViewOptEnabled() is true.
        return ImGrayConfig.isTranslateViewOptEnabled() ?
                LayoutIds.chatting_item_from_reply_msg_v2 : LayoutIds.chatting_item_from_reply_msg;
    }

    @Override
    protected void initSubViews(View rootView) {
        emotionLayout.setOnClickListener(this);
        replyTextLayout.setOnClickListener(this);
        replyIconTips = (IconFontTextView) replyLayout.findViewById(IdRes.tv_reply_icon_tips);
        emotionIconView = (TextView) rootView.findViewById(IdRes.tv_reply_icon_emotion);
        emotionTextView = (TextView) rootView.findViewById(IdRes.tv_reply_emotion);
        // The same styling is applied again at the end of every bindSubContent.
        logMessageView();
    }

    /**
     * Returns without change until rootView and both emotion views exist. It colors the tips, the
     * icon and the text blue and renders the OK emotion at size 18. When the multi-skin gate
     * blocks, "[OK]" is first mapped through DefaultEmotionHelper.
     */
    private void logMessageView() {
        if (rootView == null || emotionIconView == null || emotionTextView == null) {
            return;
        }
        int blue = ResourceUtils.getColor(ColorIds.ui_common_blue1_color);
        ((TextView) rootView.findViewById(IdRes.tv_reply_tips)).setTextColor(blue);
        emotionIconView.setTextColor(blue);
        emotionTextView.setTextColor(blue);
        String emotionName = "[OK]";
        if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
            emotionName = DefaultEmotionHelper.getInstance().resolveEmotionText("[OK]", true);
        }
        emotionIconView.setText(EmotionUtils.toSpannable(activity, emotionName, 18, false, false));
        emotionTextView.setText(AltStringIds.dt_im_rev_at_all_reply_ok);
    }

    @Override
    protected void bindSubContent(Activity activity, Message msg, int msgPos) {
        // The bar shows only when updateAvatarBadge passes and the conversation allows a reply
        // bar. The emotion area additionally needs quick-reply permission and a conversation that
        // is not read-only. When canShowReplyEmotion is false, the text area and the divider are
        // hidden again.
        if (updateAvatarBadge() && ConversationPermission.canShowReplyBar(activity, msg.conversation())) {
            replyLayout.setVisibility(View.VISIBLE);
            if (ConversationPermission.canShowQuickReply(activity, msg.conversation())
                    && !ConversationUtils2.isReadOnlyConversation(this.message.conversation())) {
                emotionLayout.setVisibility(View.VISIBLE);
                dividerLine.setVisibility(View.VISIBLE);
                if (!ConversationPermission.canShowReplyEmotion(activity, msg.conversation())) {
                    replyTextLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                } else {
                    replyTextLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                }
            } else {
                emotionLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
            // Whenever the bar is shown, the icon tip is kept INVISIBLE, so it still holds its
            // space.
            replyIconTips.setVisibility(View.INVISIBLE);
        } else {
            replyLayout.setVisibility(View.GONE);
            emotionLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        }
        // The background, the role marker and the styling are refreshed on every bind, whether or
        // not the bar shows.
        restoreBackground();
        updateTopMarker();
        logMessageView();
    }

    /**
     * Returns true only for a non-null message whose isAt, isAtAll or isAtMyRole check passes; it
     * changes no views.
     */
    private boolean updateAvatarBadge() {
        if (message != null && (message.isAt() || message.isAtAll() || MessageUtils2.isAtMyRole(message))) {
            return true;
        }
        return false;
    }

    /**
     * The role label needs atMyRoleEnabled, the rich-text entrance switch turned off, and a
     * message addressed to the user's role. The ViewStub is inflated at most once; after inflation
     * the stub is replaced in the hierarchy, so later calls rely on the cached atRoleView.
     */
    private void updateTopMarker() {
        if (atMyRoleEnabled && !ImGrayConfig.isRichTextEntranceOptEnabled() && MessageUtils2.isAtMyRole(message)) {
            if (atRoleView == null) {
                ViewStub stub = (ViewStub) rootView.findViewById(IdRes.layout_at_my_role);
                if (null != stub) {
                    atRoleView = (TextView) stub.inflate();
                }
            }
            if (atRoleView != null) {
                atRoleView.setVisibility(View.VISIBLE);
                MessageTextRenderer.showAtMeRole(activity, message, atRoleView);
            }
        } else {
            if (atRoleView != null) {
                atRoleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses the plugin's getExtensionStatus value as a background resource. It falls back to
     * getBubbleBackground(false, true) when there is no plugin or the value is 0 or below.
     */
    @Override
    protected void getBadgeLoader() {
        if (contentContainer != null) {
            MessageExtensionPlugin plugin = createQuoteInfo(message);
            int give = 0;
            if (plugin != null) {
                give = plugin.getExtensionStatus(message);
            }
            if (give <= 0) {
                give = ChatBubbleHelper.getBubbleBackground(false, true);
            }
            contentContainer.setBackgroundResource(give);
        }
    }

    /**
     * A bubbleBackground drawable takes precedence. Otherwise the plugin's getExtensionCount value
     * is used as the resource, with getBubbleBackground(false, false) when there is no plugin or
     * the value is 0 or below.
     */
    @Override
    protected void restoreBackground() {
        if (contentContainer != null) {
            if (bubbleBackground != null) {
                contentContainer.setBackgroundDrawable(bubbleBackground);
            } else {
                MessageExtensionPlugin plugin = createQuoteInfo(message);
                int count = 0;
                if (plugin != null) {
                    count = plugin.getExtensionCount(message);
                }
                if (count <= 0) {
                    count = ChatBubbleHelper.getBubbleBackground(false, false);
                }
                contentContainer.setBackgroundResource(count);
            }
        }
    }

    /**
     * Looks up the plugin by the conversation's biz code only while bgProvider is null, then
     * returns the cached plugin; a null lookup result is simply retried on the next call.
     */
    private MessageExtensionPlugin createQuoteInfo(Message message) {
        if (bgProvider == null && message != null) {
            PluginManager2 pProvider = PluginManager.getInstance().getModule(Module.IM);
            bgProvider = pProvider.getPlugin(ConversationBizCode.fromConversation(message.conversation()), MessageExtensionPlugin.class);
        }
        return bgProvider;
    }

    @Override
    public void onClick(View v) {
        // The text area starts a quote reply when CardTextExtractor reports the message as
        // replyable; otherwise it tracks message_reply_click and opens a plain reply. Without a
        // replyListener, it does nothing.
        if (v.getId() == IdRes.rl_reply_text) {
            if (null == replyListener) {
                return;
            }
            if (CardTextExtractor.isReplyable(message, null)) {
                replyListener.onQuoteReply(message);
            } else {
                ReplyTracker.trackEvent(message != null ? message.conversation() : null, "message_reply_click");
                replyListener.onReplyClicked(message);
            }
        } else if (v.getId() == IdRes.ll_reply_emotion) {
            // Toggles OK on the message, using the name DefaultEmotionHelper gives when multi-skin
            // is blocked. It then tracks an at-all or an at-me event, chosen by isAtAll().
            ViewClickTracker.track(v);
            if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                String e = DefaultEmotionHelper.getInstance().getEmotionName("OK");
                TopicEmotionUtils.toggleEmotion(this.message, e);
            } else {
                TopicEmotionUtils.toggleEmotion(this.message, "OK");
            }
            ReplyTracker.trackEvent(message != null ? message.conversation() : null, message.isAtAll() ? "At_All_Quick_Reply_Received" : "At_Me_Quick_Reply_Received");
        }
    }


}
