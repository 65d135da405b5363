/*
 * Renders a merged card for a run of chat messages grouped under one keyword type, showing an
 * @-mention title, a count summary, a sender strip and an optional plus-one button. onMessageBound
 * drives each bind: it checks the box type, loads the keyword config, takes the box's normal
 * messages into messages2, and then either shows the all-recalled tip or fills the card.
 * getLastMessage, the summary, the button and onClick all read messages2 and keywordConfig, so
 * those two fields must be set by onMessageBound before anything else uses them. Taps on the
 * sender strip cache the whole message list and open a page for it.
 */
package taurus;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.adapters.combinedholder.sendercategory.CombinedCategorySenderView;
import com.alibaba.android.dingtalkim.plusonescene.config.CombineKeywordConfigObject;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import taurus.ResourceIds.AltStringIds;
import taurus.ResourceIds.DrawableIds;
import taurus.ResourceIds.IdRes;
import taurus.ResourceIds.LayoutIds;

public class CombineKeywordViewHolder extends BaseCombinedMsgViewHolder implements View.OnClickListener {

    // 合并卡片视图
    private LinearLayout cardView;
    // 标题
    private TextView titleView;
    // 摘要
    private TextView summaryView;

    // 数量
    private TextView numView;

    // 发送者
    private CombinedCategorySenderView senderView;

    /**
     * Shown in place of cardView when the box has no normal messages left; onMessageBound and
     * showAllRecalledTip always switch the two views together.
     */
    private TextView recallView;

    // 按钮动作
    private View actionLayout;
    // 按钮左侧icon
    private ImageView actionIconView;
    // 按钮
    private TextView actionButton;
    // 按钮上方线
    private View actionLineView;

    // 当前保存的消息
    private List<Message> messages2;

    /**
     * Config for the box's identify type, looked up on every bind; it may be null, and the
     * summary, the plus-one button, the animation and onClick all do nothing when it is.
     */
    private CombineKeywordConfigObject keywordConfig;

    /**
     * Scaled line height of the summary view, computed once in initView, and used as the emoji
     * size when the title text is turned into spans.
     */
    private float summaryTextSize;

    // 当前语言环境
    private String language;

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatting_item_combine_keyword;
    }

    @Override
    protected void initView(Activity activity, View convertView) {
        // 合并卡片视图
        cardView = (LinearLayout) convertView.findViewById(IdRes.combined_card_view);
        // Long-click is switched off for the all-recalled tip and back on for a normal bind. The
        // holder is reused, so every path sets it explicitly.
        cardView.setLongClickable(true);

        // 标题
        titleView = (TextView) convertView.findViewById(IdRes.tv_card_title);
        titleView.setMovementMethod(LinkMovementProvider.getMovementMethod());

        // 摘要
        summaryView = (TextView) convertView.findViewById(IdRes.tv_summary);

        // 数量
        numView = (TextView) convertView.findViewById(IdRes.tv_num);
        ViewUtils.setLetterSpacingIfSupported(numView, -0.3f);

        // 按钮动作-视图区
        actionLayout = convertView.findViewById(IdRes.ll_combine_action);
        actionLayout.setOnClickListener(this);
        // 按钮-文字
        actionButton = (TextView) convertView.findViewById(IdRes.btn_combine_action);
        // 按钮左侧icon
        actionIconView = (ImageView) convertView.findViewById(IdRes.imv_action_icon);
        // 分割线
        actionLineView = convertView.findViewById(IdRes.view_combine_action_line);

        // 消息撤回视图
        recallView = (TextView) convertView.findViewById(IdRes.tv_all_recall);
        recallView.setBackgroundResource(ChatBubbleHelper.getSysMsgBackground());
        recallView.setTextColor(ChatBubbleHelper.getSysMsgTextColor());

        // Starts from a 16f base, and MessageTextRenderer scales it against summaryView.
        summaryTextSize = MessageTextRenderer.getScaledLineHeight(summaryView, 16f);

        // 发送者
        senderView = (CombinedCategorySenderView) convertView.findViewById(IdRes.sender_view);
        // A tap on the strip and a tap on any item in it both go to getNameScheme, so they open
        // the same page.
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

        senderView.setViewModel(new CombineKeywordViewModel(this.activity));

        // The language is read once when the view is created. updatePlusOneButton uses it to pick
        // the localized button text, so a locale change is not seen until the view is created
        // again.
        this.language = Locale.getDefault().getLanguage();
    }

    /**
     * 点击更多调转到合并消息列表
     */
    private void getNameScheme(){
        // Needs a valid activity, a bound box and a conversation. If any is missing it only logs
        // and opens nothing.
        if (ActivityUtils.isActivityValid(activity) && combinedModel != null && conversation != null) {
            // Uses the box's full item list, not just messages2, so recalled and special messages
            // are included too.
            List<Message> allMessage = combinedModel.getItems();
            if (CollectionUtils7.isNullOrEmpty(allMessage)) {
                Logger3.log("CombineKeywordViewHolder", "onClick allItems is empty");
                return;
            }
            String cid = conversation.conversationId();
            if (TextUtils.isEmpty(cid)) {
                Logger3.log("CombineKeywordViewHolder", "onClick cid is empty");
                return;
            }
            // The cid and this timestamp are passed both to the cache and to the page being
            // opened, which pairs the stored list with that page.
            long timestamp = ActivityUtils.getCurrentTimestamp();
            CombineMsgCache.getInstance().setMessageList(cid, timestamp, allMessage);
            AnnouncementEditor.open(activity, cid, timestamp, combinedModel);
        } else {
            Logger3.log("CombineKeywordViewHolder", "onClick mActivity is not active or mMsgModel == null || mConversation == null");
        }
    }

    @Override
    protected void onMessageBound(Activity activity, long position, Message message, int viewType) {
        // The superclass bind runs first, and the checks below read combinedModel and messages
        // afterwards.
        super.onMessageBound(activity, position, message, viewType);

        if (combinedModel == null || CollectionUtils7.isNullOrEmpty(messages)) {
            return;
        }

        // Only boxes with combine type 2612 that are also KeywordCombinedBox instances go on; any
        // other box leaves the views as the last bind left them.
        if (combinedModel.getCombineType() != 2612 || !(combinedModel instanceof KeywordCombiner.KeywordCombinedBox)) {
            return;
        }

        int keywordType = ((KeywordCombiner.KeywordCombinedBox) combinedModel).getIdentifyType();
        keywordConfig = ConfigManager.getInstance().getKeywordConfig(keywordType);
        messages2 = combinedModel.getNormalMessages();
        // An empty normal-message list means every message in the box was recalled, so the tip
        // replaces the card.
        if (CollectionUtils4.isNullOrEmpty(messages2)) {
            showAllRecalledTip();
            return;
        }

        recallView.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        cardView.setLongClickable(true);

        // 更新摘要：如：1条@你的消息
        updateSummary(keywordConfig, getLastMessage());

        // 更新组员展示：如：xxx及其他2人
        refreshSenderView();

        // 更新加一按钮
        updatePlusOneButton(keywordConfig);

        // The animation runs only when a config exists, animation is enabled for its content type,
        // and the activity is the base activity type that the helper needs.
        if (keywordConfig != null && ConfigManager.getInstance().isAnimationEnabled(keywordConfig.contentType) && this.activity instanceof DingtalkBaseActivity) {
            BirthdayAnimatorHelper.showBirthdayAnimation((DingtalkBaseActivity) this.activity, conversation, cardView, combinedModel);
        }
    }

    private void showAllRecalledTip() {
        // If there are no special messages either, it returns after logging and leaves the
        // visibility unchanged.
        List<Message> recalledMsgList = combinedModel.getSpecialMessages();
        if (CollectionUtils4.isNullOrEmpty(recalledMsgList)) {
            Logger3.log("CombineKeywordViewHolder", "recalledMsgList is empty");
            return;
        }
        cardView.setVisibility(View.GONE);
        recallView.setVisibility(View.VISIBLE);
        // 已全部撤回的tip不可设置长按监听
        cardView.setLongClickable(false);
        // The tip text arrives asynchronously; the callback is wrapped together with the activity
        // before it is handed over.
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
                // On failure the tip falls back to a generic "has been recalled" string, so the
                // view is not left blank.
                recallView.setText(ResourceUtils.getString(AltStringIds.dt_common_msg_has_recalled));
                Logger3.log("CombineKeywordViewHolder", "getAllMsgRecalledTip failed, code=", code, ",reason=", reason);
            }
        }, Callback.class, activity));
    }

    private void setTipText(String tip) {
        recallView.setText(tip);
    }

    @Override
    public void onClick(View v) {
        // Does nothing without a conversation and a keyword config. A click is tracked before any
        // checks on the message.
        if (conversation != null && keywordConfig != null) {
            Map<String, String> plusOneMap = new HashMap<>();
            plusOneMap.put("contentType", String.valueOf(keywordConfig.contentType));
            UserTracker.getInstance().uploadClickPropsWithSpmD("im_chat_samemessage_merge_plusone_click", plusOneMap);

            Logger3.log("CombineKeywordViewHolder", "click add one view");
            MessageSender sender = new MessageSender(conversation);
            Message lastMessage = getLastMessage();
            // Sends only when the last message @-mentions exactly one user whose key parses to a
            // positive id; otherwise the click is tracked and logged but nothing is sent.
            if (lastMessage != null && lastMessage.atOpenIds() != null && lastMessage.atOpenIds().size() == 1) {
                long atId = NumberUtils.toLong(MapKeyUtils.firstKey(lastMessage.atOpenIds()));
                if (atId > 0) {
                    MessageBuilderParam builderParam = new MessageBuilderParam();
                    // 给at的人重新发已@过且已加一的信息
                    builderParam.atOpenIds = new HashMap<>(lastMessage.atOpenIds());
                    DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                    // For example, an @ id of 42 and showContent "X" give the text "@42 X". The
                    // atOpenIds map is copied from the last message so the mention resolves to the
                    // same user.
                    sb.append("@").append(atId).append(" ").append(keywordConfig.showContent);
                    builderParam.text = sb.toString();

                    Map<String, String> ext = new HashMap<>();
                    // Marks the outgoing message as sent through the plus-one button.
                    ext.put("fromPlusOne", Boolean.TRUE.toString());

                    sender.send(builderParam, ext);
                    if (ConfigManager.getInstance().isAnimationEnabled(keywordConfig.contentType) && activity instanceof DingtalkBaseActivity) {
                        BirthdayAnimatorHelper.showBirthdayAnimationNow((DingtalkBaseActivity) activity, conversation, cardView);

                    }
                }
            }
        }
    }

    /**
     * 更新摘要：如：1条@你的消息
     */
    private void updateSummary(CombineKeywordConfigObject config, Message lastMsg) {
        if (lastMsg != null && config != null) {
            Map<Long, String> atOpenIdMap = lastMsg.atOpenIds();
            // The title is rebuilt only when exactly one user is @-mentioned. The summary and the
            // count below are updated even when that is not the case.
            if (atOpenIdMap != null && atOpenIdMap.size() == 1) {
                Map.Entry<Long, String> atOpenIdEntry = atOpenIdMap.entrySet().iterator().next();
                String atText = "@" + atOpenIdEntry.getValue();
                SpannableString spannableAtText = new SpannableString(atText);
                // The mention span covers the whole "@name" string, from 0 to its length, so the
                // at-span factory styles the full mention.
                AtMention atMention = new AtMention(atOpenIdEntry.getKey(), 0, atText.length());
                List<AtMention> atMentions = new ArrayList<AtMention>(1);
                atMentions.add(atMention);
                AtSpanFactory.applyAtSpans(lastMsg, conversation, spannableAtText, atMentions);
                SpannableStringBuilder titleContent = new SpannableStringBuilder();
                titleContent.append(spannableAtText);
                titleContent.append(" ");
                CharSequence spannableShowText = EmotionUtils.toSpannable(activity, config.showContent, summaryTextSize, true);
                titleContent.append(spannableShowText);
                titleView.setText(titleContent);
            }

            // 更新摘要：如：1条@你的消息
            summaryView.setText(config.countSummary);

            // Caps the displayed count at 999: for example, 1200 messages show as 999 and 5 show
            // as 5. messages2 is not empty here because onMessageBound returned earlier if it was.
            String countString = NumberFormatter.format(Math.min(999, messages2.size()));
            numView.setText(countString);
        }
    }


    /**
     * 更新组员展示：如：xxx及其他2人
     */
    private void refreshSenderView() {
        senderView.refresh(combinedModel, messages2, conversation);
    }

    private void updatePlusOneButton(CombineKeywordConfigObject config) {
        if (config == null) {
            return;
        }

        // The button appears only when this message's memory cache holds the string "true" under
        // the plus-one tag. Any other value, including a missing one, hides both the button and
        // its divider line.
        if (!TextUtils.equals((String) getMessage().getMemoryCache("key_plus_one_message_tag"), String.valueOf(Boolean.TRUE))) {
            actionLineView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            return;
        }

        Message lastMessage = getLastMessage();
        // The button is also hidden when there is no last message or when the last message is an @
        // message.
        if (lastMessage == null || lastMessage.isAt()) {
            actionLineView.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            return;
        }

        actionLineView.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);

        // With no plusOneText configured, the button shows an empty label.
        String plusOneText = config.plusOneText == null ? "" : config.plusOneText.getText(language);
        actionButton.setText(plusOneText);

        // 未配置图标时使用默认图标
        if (!TextUtils.isEmpty(config.plusOneIcon)) {
            ImageLoader.load(config.plusOneIcon, actionIconView);
        } else {
            actionIconView.setImageResource(DrawableIds.icon_duplicate_message_btn);
        }
    }

    /**
     * Returns the newest message in messages2, or null when the list is null or empty.
     */
    private Message getLastMessage() {
        if (CollectionUtils7.isNullOrEmpty(messages2)) {
            return null;
        }
        return messages2.get(messages2.size() - 1);
    }

}
