/*
 * Renders a received text message in a compact chat row and adds reply and "+1" controls beneath
 * it. When the message mentions me, one of my roles or everyone, and the conversation permits it,
 * a reply bar offers a text reply. In groups with quick reply, the bar also offers a one-tap "OK"
 * emotion toggle. A message tagged in its memory cache as a plus-one candidate gets a button that
 * resends its text and mentions to the same conversation. The bubble background comes from a
 * conversation plugin that is looked up once and cached, falling back to the shared received-side
 * bubble resource.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.plusonescene.config.CombineKeywordConfigObject;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.util.HashMap;
import java.util.Map;

public class ChatItemFromReply extends TextMessageHolder implements View.OnClickListener {

    private View replyLayout;
    private View replyTextLayout;
    private View replyEmotionLayout;
    private TextView replyEmotionIcon;
    private TextView replyEmotionText;
    private View dividerLine;
    private ImageView duplicateButton;
    private MessageExtensionPlugin keywordConfigHelper;
    private TextView atMyRoleView;
    /** Starts a reply to the message the way the message menu's reply entry does. */
    private BaseReplyMsgViewHolder2.ReplyListener replyListener = message -> BaseReplyMsgViewHolder2.replyFromMenu(this.activity, message);

    /**
     * Read once per holder at construction, so a later flag change only affects holders created
     * afterwards.
     */
    private boolean plusOneEnabled = ImGrayConfig.isCombineChatSceneEnabled();

    public ChatItemFromReply() {
        // The sent-side holder ChatItemToReply passes true here.
        super(false);
        // Uses the same flag that getItemTextLayoutRes checks to pick the v2 text layout.
        translationOnly = ImGrayConfig.isTranslateViewOptEnabled();
    }

    @Override
    protected int getItemLayoutRes() {
        return ResourceIds.LayoutIds.chatting_item_from;
    }

    @Override
    protected int getItemTextLayoutRes() {
        return ImGrayConfig.isTranslateViewOptEnabled() ? ResourceIds.LayoutIds.chatting_item_from_text_v2 : ResourceIds.LayoutIds.chatting_item_from_text;
    }

    @Override
    protected void initExtraViews(View view) {
        replyLayout = view.findViewById(ResourceIds.IdRes.layout_reply);
        replyTextLayout = view.findViewById(ResourceIds.IdRes.rl_reply_text);
        dividerLine = view.findViewById(ResourceIds.IdRes.divider_line);
        replyEmotionLayout = view.findViewById(ResourceIds.IdRes.ll_reply_emotion);
        replyEmotionIcon = (TextView) view.findViewById(ResourceIds.IdRes.tv_reply_icon_emotion);
        replyEmotionText = (TextView) view.findViewById(ResourceIds.IdRes.tv_reply_emotion);

        // This does nothing while rootView is null, so bindExtras calls it again.
        updateTopMarker();

        // Both ids are null-checked because a layout may lack the reply views; clicks on either
        // reach onClick, which tells them apart by view id.
        if (replyTextLayout != null) {
            replyTextLayout.setOnClickListener(this);
        }

        if (replyEmotionLayout != null) {
            replyEmotionLayout.setOnClickListener(this);
        }
    }

    /**
     * Colors and fills the emotion quick reply with the "[OK]" icon. It only runs when both
     * emotion views and rootView exist, and tv_reply_tips is not null-checked, so a layout with
     * the emotion views must also contain it.
     */
    private void updateTopMarker() {
        if (replyEmotionText != null && replyEmotionIcon != null && rootView != null) {
            int color = ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color);
            replyEmotionText.setTextColor(color);
            replyEmotionIcon.setTextColor(color);
            TextView replyTips = (TextView) rootView.findViewById(ResourceIds.IdRes.tv_reply_tips);
            replyTips.setTextColor(color);

            String emotionText = "[OK]";
            if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                emotionText = DefaultEmotionHelper.getInstance().resolveEmotionText(emotionText, true);
            }
            replyEmotionIcon.setText(EmotionUtils.toSpannable(activity, emotionText, 18.0F, false, false));
            replyEmotionText.setText(ResourceIds.AltStringIds.dt_im_rev_at_all_reply_ok);
        }
    }

    @Override
    protected void bindExtras(Activity activity, Message message, int position) {
        if (replyLayout != null) {
            // The bar is hidden when hideOptionalViews is false (no mention of me, my role or
            // everyone), when the message is itself a reply, or when the conversation forbids the
            // reply bar. The width is reset to MATCH_PARENT so a recycled row does not keep the
            // narrowed width. replyEmotionLayout, dividerLine and replyTextLayout are not
            // null-checked, so any layout with layout_reply must contain them.
            if (!hideOptionalViews() || MessageUtils2.isReplyMessage(message) || !ConversationPermission.canShowReplyBar(activity, message.conversation())) {
                replyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                replyLayout.setVisibility(View.GONE);
                replyEmotionLayout.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            } else {
                replyLayout.setVisibility(View.VISIBLE);
                // Quick reply needs both the permission and a group conversation; only then is the
                // bar narrowed to im_md_content_width and the emotion button shown.
                if (ConversationPermission.canShowQuickReply(activity, message.conversation()) && ConversationUtils2.isGroupConversation(this.message.conversation())) {
                    replyLayout.getLayoutParams().width = (int) activity.getResources().getDimension(ResourceIds.DimenIds.im_md_content_width);
                    replyEmotionLayout.setVisibility(View.VISIBLE);
                    dividerLine.setVisibility(View.VISIBLE);
                    // When canShowReplyEmotion is false, only the emotion button remains: the text
                    // reply entry and its divider are hidden.
                    if (!ConversationPermission.canShowReplyEmotion(activity, message.conversation())) {
                        replyTextLayout.setVisibility(View.GONE);
                        dividerLine.setVisibility(View.GONE);
                    } else {
                        replyTextLayout.setVisibility(View.VISIBLE);
                        dividerLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Unlike the hidden branch, the params are set back with setLayoutParams so
                    // the visible bar lays out again at full width.
                    ViewGroup.LayoutParams layoutParams = replyLayout.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    replyLayout.setLayoutParams(layoutParams);
                    replyEmotionLayout.setVisibility(View.GONE);
                    dividerLine.setVisibility(View.GONE);
                }
            }
        }

        // Both run on every bind because the at-role label and the emotion styling depend on the
        // current message and need rootView.
        updateAtMyRole();
        updateTopMarker();
    }

    private boolean hideOptionalViews() {
        return message != null && (message.isAt() || message.isAtAll() || MessageUtils2.hasAtMyRole(message));
    }

    @Override
    protected void bindExtra(Activity activity, Message msg, int position) {
        super.bindExtra(activity, msg, position);
        // Runs after the base binding so the plus-one button is shown or hidden again for every
        // bound message.
        isPlainTextMessage(msg);
    }

    private void isPlainTextMessage(final Message msg) {
        // The three values are read from the message's memory cache; the button shows only when
        // the tag equals the string "true".
        String plusOneTag = (String) msg.getMemoryCache("key_plus_one_message_tag");
        String plusOneUniqueKey = (String) msg.getMemoryCache("key_plus_one_keyword_unique_key");
        int keywordCfgType = NumberUtils.toInt((Integer) msg.getMemoryCache("key_plus_one_keyword_type"));

        Map<String, String> params = null;
        // Tracking params carry the keyword's unique key when one exists; otherwise params stays
        // null and the events are sent without props.
        if (!TextUtils.isEmpty(plusOneUniqueKey)) {
            params = new HashMap();
            params.put("uniqueKey", plusOneUniqueKey);
        }

        if (TextUtils.equals(plusOneTag, String.valueOf(Boolean.TRUE))) {
            // The stub inflates once and is then gone from the tree, so the inflated ImageView is
            // kept in duplicateButton and reused. If neither the button nor the stub exists, the
            // method returns with nothing shown.
            if (duplicateButton == null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.vs_duplicate_btn);
                if (viewStub != null) {
                    duplicateButton = (ImageView) viewStub.inflate();
                }
            }
            if (duplicateButton == null) {
                return;
            }
            if (plusOneEnabled) {
                String icon = null;
                // A keyword icon is used only when a unique key, a positive config type and a
                // config all exist. For example, type 0 or an empty plusOneIcon falls back to the
                // bundled duplicate drawable. With plusOneEnabled false, the image is left as it
                // is.
                if (plusOneUniqueKey != null && keywordCfgType > 0) {
                    final CombineKeywordConfigObject config = ConfigManager.getInstance().getKeywordConfig(keywordCfgType);
                    if (config != null) {
                        icon = config.plusOneIcon;
                    }
                }
                if (TextUtils.isEmpty(icon)) {
                    duplicateButton.setImageResource(ResourceIds.DrawableIds.icon_duplicate_message_btn);
                } else {
                    ImageLoader.load(icon, duplicateButton);
                }
            }
            Logger3.debug(new String[]{"show add one view, mid=", String.valueOf(msg.messageId())});
            UserTracker.getInstance().exposureManual("Chat_Detail", "im_chat_me2_show", params);
            duplicateButton.setVisibility(View.VISIBLE);
            // params is assigned twice, so it cannot be captured directly; the anonymous listener
            // reads these final copies.
            final int finalKeywordCfgType = keywordCfgType;
            final Map paramProps = params;
            duplicateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewClickTracker.track(v);
                    if (paramProps != null) {
                        UserTracker.getInstance().uploadClickPropsWithSpmD("im_chat_me2_click", paramProps);
                    } else {
                        UserTracker.getInstance().uploadClickPropsWithSpmD("im_chat_me2_click");
                    }
                    Logger3.debug(new String[]{"click add one view, mid=", String.valueOf(msg.messageId())});
                    // The tagged message's content is read as text content. Its text and both
                    // mention lists go into a new message for the same conversation, sent with
                    // fromPlusOne set to "true".
                    MessageContent.TextContent content = (MessageContent.TextContent) msg.messageContent();
                    MessageSender sender = new MessageSender(msg.conversation());
                    MessageBuilderParam params = new MessageBuilderParam();
                    params.text = content.text();
                    params.atOpenIds = msg.atOpenIds();
                    params.atCustomRoleIds = msg.atCustomRoleIds();

                    Map<String, String> sendParams = new HashMap();
                    sendParams.put("fromPlusOne", Boolean.TRUE.toString());
                    // The animation plays only when plus-one is enabled, animation is on for this
                    // keyword type, and the host is the base activity type the helper takes. It
                    // starts before the message is sent.
                    if (plusOneEnabled && ConfigManager.getInstance().isAnimationEnabled(finalKeywordCfgType) && activity instanceof DingtalkBaseActivity) {
                        BirthdayAnimatorHelper.showBirthdayAnimationNow((DingtalkBaseActivity) activity, msg.conversation(), rootView);
                    }
                    // The flag only chooses between send and sendWithOptions; both get the same
                    // arguments.
                    if (ImGrayConfig.isMixTextLinkCardEnabled()) {
                        sender.send(params, sendParams);
                    } else {
                        sender.sendWithOptions(params, sendParams);
                    }
                }
            });

        } else {
            // A row rebound to an untagged message hides the button and drops its listener, so a
            // click cannot resend the previous message's text.
            if (duplicateButton != null) {
                duplicateButton.setVisibility(View.GONE);
                duplicateButton.setOnClickListener(null);
            }
        }
    }

    /**
     * The label shows only in compact mode, with the group role flag off, for a message that
     * mentions my role. The else branch reads rootView without a check, so it must be non-null.
     */
    private void updateAtMyRole() {
        if (isCompact() && !ImGrayConfig.isGroupRoleOpt419Enabled() && MessageUtils2.hasAtMyRole(message)) {
            if (atMyRoleView == null) {
                ViewStub viewStub = (ViewStub) rootView.findViewById(ResourceIds.IdRes.layout_at_my_role);
                if (viewStub != null) {
                    atMyRoleView = (TextView) viewStub.inflate();
                }
            }
            if (atMyRoleView != null) {
                View dividerLine = rootView.findViewById(ResourceIds.IdRes.divider_at_my_role);
                if (dividerLine != null) {
                    dividerLine.setVisibility(View.VISIBLE);
                }
                atMyRoleView.setVisibility(View.VISIBLE);
                MessageTextRenderer.showAtMeRole(activity, message, atMyRoleView);
            }
        } else {
            if (atMyRoleView != null) {
                atMyRoleView.setVisibility(View.GONE);
            }
            View dividerLine = rootView.findViewById(ResourceIds.IdRes.divider_at_my_role);
            if (dividerLine != null) {
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isCompact() {
        return true;
    }

    @Override
    protected boolean logMessageView() {
        return true;
    }

    @Override
    protected void getNameLoader() {
        if (containerLayout != null) {
            // Starts at 0 so a missing plugin falls through to the default; any plugin value of 0
            // or less also selects getBubbleBackground, with true here and false in
            // getBadgeLoader.
            int extensionStatus = 0;
            MessageExtensionPlugin helper = getKeywordConfigHelper(message);
            if (helper != null) {
                extensionStatus = helper.getExtensionStatus(message);
            }
            if (extensionStatus <= 0) {
                extensionStatus = ChatBubbleHelper.getBubbleBackground(false, true);
            }
            containerLayout.setBackgroundResource(extensionStatus);
        }
    }

    @Override
    protected void getBadgeLoader() {
        if (containerLayout != null) {
            // Same lookup as getNameLoader, but using the plugin's count value and the false
            // variant of the default bubble.
            int extensionCount = 0;
            MessageExtensionPlugin helper = getKeywordConfigHelper(message);
            if (helper != null) {
                extensionCount = helper.getExtensionCount(message);
            }
            if (extensionCount <= 0) {
                extensionCount = ChatBubbleHelper.getBubbleBackground(false, false);
            }
            containerLayout.setBackgroundResource(extensionCount);
        }
    }

    private MessageExtensionPlugin getKeywordConfigHelper(Message message) {
        // Cached after the first non-null result, so the plugin chosen for the first bound
        // message's conversation serves every later message in this holder; a null result is
        // retried on the next call.
        if (keywordConfigHelper == null && message != null) {
            keywordConfigHelper = PluginManager.getInstance().forModule(com.alibaba.android.dingtalk.plugin.biz.Module.IM).getPlugin(ConversationBizCode.fromConversation(message.conversation()), MessageExtensionPlugin.class);
        }
        return keywordConfigHelper;
    }

    @Override
    public void onClick(View v) {
        // A text reply click reports a tracking event and then hands the current message to
        // replyListener.
        if (v.getId() == ResourceIds.IdRes.rl_reply_text) {
            if (replyListener != null) {
                ReplyTracker.track(message != null ? message.conversation() : null, "message_reply_click");
                replyListener.onReplyClicked(message);
            }
        } else if (v.getId() == ResourceIds.IdRes.ll_reply_emotion) {
            ViewClickTracker.track(v);
            // The emotion click toggles "OK" on this message, mapping the name through the default
            // helper when multi-skin emotions are blocked. It then reports an at-all or an at-me
            // quick reply event.
            String emotionName = "OK";
            if (GaeaFeatureGates.isEmotionMultiSkinBlocked()) {
                emotionName = DefaultEmotionHelper.getInstance().getEmotionName(emotionName);
            }
            TopicEmotionUtils.toggleEmotion(this.message, emotionName);
            ReplyTracker.track(message != null ? message.conversation() : null, message.isAtAll() ? "At_All_Quick_Reply_Received" : "At_Me_Quick_Reply_Received");
        }
    }

}
