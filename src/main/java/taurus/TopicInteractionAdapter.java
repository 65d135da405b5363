/*
 * Drives a RecyclerView row of reaction chips for one message: one chip per sample emotion, an
 * optional "more" chip, and a last entry chip that opens the message menu. bindMessage must run
 * before the list is shown, because it sets the message, conversation and emotion list that
 * getItemCount, the holders and onClick all read. Each emotion chip is a spannable holding the
 * emotion name, an optional separator and an optional people count, followed by nicknames. The
 * nicknames are fetched one at a time through nested async callbacks that append to the same
 * builder. The entry chip can play a one-time Lottie animation, whose shown and playing flags live
 * in the message's memory cache and localExtras.
 */
package taurus;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.base.model.MessageMenuExtraParams;
import com.alibaba.android.dingtalkim.topic.object.TopicInteractionObject;
import com.alibaba.android.dingtalkim.topic.object.TopicSampleEmotionsObject;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息卡片话题表情Adapter
 */
public class TopicInteractionAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final Activity activity;
    private Message currentMessage;
    private Conversation conversation;
    /**
     * Taken from contextProvider on the first bindMessage and then kept. While it is null,
     * fetchNick uses the entry's getUrl value directly as the nickname.
     */
    private MsgUserNickProvider nameResolver;
    private TopicInteractionObject topicInteraction;
    /**
     * The adapter's own list, refilled on every bind, so adding or removing items in
     * topicInteraction.sampleEmotions does not change the item count until the next bind.
     */
    private final List<TopicSampleEmotionsObject> sampleEmotions;
    private ChatUserMsgContainer contextProvider;

    public TopicInteractionAdapter(Activity activity) {
        this.activity = activity;
        this.sampleEmotions = new ArrayList<>();
        // The context reads activity and the conversation field each time it is asked, so it
        // follows whichever message is bound later.
        contextProvider = new ChatUserMsgContainer(new ChatContext3() {
            @Override
            public Activity getActivity7() {
                return TopicInteractionAdapter.this.activity;
            }

            @Override
            public Conversation getConversation2() {
                return conversation;
            }
        });
    }

    public void bindMessage(Message message, TopicInteractionObject topicInteraction) {
        // Copies the two animation flags from the previously bound message onto the new one, so
        // the entry animation is neither replayed nor lost when another Message object for the
        // same message is bound. Only non-empty values are copied, so an empty flag never clears
        // one the new message already has.
        if (currentMessage != null && currentMessage.messageId() == message.messageId()) {
            String currStatus = (String) currentMessage.getMemoryCache("msg_emotion_show_animation_status");
            String currAni = (String) currentMessage.getMemoryCache("msg_emotion_show_animating");
            if (!StringUtils3.isEmpty(currStatus)) {
                message.putMemoryCache("msg_emotion_show_animation_status", currStatus);
            }
            if (!StringUtils3.isEmpty(currAni)) {
                message.putMemoryCache("msg_emotion_show_animating", currAni);
            }
        }
        currentMessage = message;
        // conversation and topicInteraction are replaced even when null; a null topicInteraction
        // simply leaves the emotion list empty.
        conversation = message.conversation();
        this.topicInteraction = topicInteraction;
        // Cleared first, so a topic with no sample emotions yields zero items and hides even the
        // entry chip.
        sampleEmotions.clear();
        if (null != topicInteraction && null != topicInteraction.sampleEmotions) {
            sampleEmotions.addAll(topicInteraction.sampleEmotions);
        }
        if (nameResolver == null) {
            this.nameResolver = contextProvider.getUserNickSlot();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the last item, the entry chip, when the animation switch is on; only
        // holders of that type set up the Lottie view in bindEntry. Example: 3 emotions with the
        // more flag give 5 items, so position 4 gets type 1.
        if (ImGrayConfig.isEmotionEntryAnimationEnabled() && position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEmotionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmotionHolder((EmotionViewHolder) holder, position);
    }

    public EmotionViewHolder createEmotionHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_topic_interaction, parent, false);
        return new EmotionViewHolder(v, viewType);
    }

    public void bindEmotionHolder(EmotionViewHolder item, int position) {
        // Positions below sampleEmotions.size() are emotions, the last position is the entry chip,
        // and the one in between exists only when mHasMoreEmotionNames is 1. With 2 emotions and
        // the flag set, positions 0-1 are emotions, 2 is "more" and 3 is the entry chip.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        // Resets the recycled views first, including the position tag that onClick reads.
        item.bindPosition(position);
        if (position >= sampleEmotions.size()) {
            if (position == getItemCount() - 1) {
                //最后一个，显示添加按钮
                item.bindEntry();
            } else {
                //显示‘more’TextView
                item.bindMore();
            }
        } else {
            item.bindEmotion(sampleEmotions.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // With no sample emotions the count is 0, so neither "more" nor the entry chip appears.
        // Otherwise count = emotions + 1 for the entry chip, plus 1 when mHasMoreEmotionNames is
        // 1; for example, 3 emotions with the flag give 5.
        int cnt = sampleEmotions.size();
        if (cnt > 0) {
            if (null != topicInteraction && 1 == topicInteraction.mHasMoreEmotionNames) {
                //'more'button
                cnt += 1;
            }
            //添加按钮
            cnt += 1;
        }
        return cnt;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in bindPosition, and views without an Integer tag
        // are ignored. Only the "more" and entry chips get this listener, so the non-last branch
        // is the "more" chip.
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int position = (Integer) tag;
        if (position == getItemCount() - 1) {
            MessageMenuExtraParams extraParams = new MessageMenuExtraParams();
            extraParams.isRecentEmotionEnable = ImGrayConfig.isEmotionMenuNewStyleEnabled();

            //enter
            MessageMenuPopup mMessageMenuPopup = new MessageMenuPopup(activity, currentMessage, extraParams);
            mMessageMenuPopup.showAt(v, DimenSizes.dimen2);
        } else {
            //more
            if (null == topicInteraction) {
                return;
            }
            if (currentMessage == null) {
                return;
            }
            // The reply parameters point at this message: its topic key, its id as both messageId
            // and parentId, and createdAt as sourceId.
            TopicReplyParams replyParam = new TopicReplyParams(MessageUtils2.getTopicKey(currentMessage),
                topicInteraction.mTopicId);
            replyParam.replyText = "emotion";
            replyParam.messageId = currentMessage.messageId();
            replyParam.senderId = currentMessage.senderId();
            replyParam.sourceId = currentMessage.createdAt();
            replyParam.parentId = currentMessage.messageId();
            TopicPageOpener.open(activity, replyParam);
        }
    }

    /**
     * Holds one chip. viewType is fixed at creation, so only holders created with type 1 ever
     * animate. nickOutput names the builder currently being filled, which lets late nickname
     * callbacks from an earlier bind see that they are stale.
     */
    class EmotionViewHolder extends RecyclerView.ViewHolder {
        private int viewType;
        private final TextView textView;
        private LottieAnimationView animationView;
        private TopicSampleEmotionsObject emotion;
        private SpannableStringBuilder nickOutput;

        EmotionViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;
            textView = (TextView) itemView.findViewById(R.id.tv);
            animationView = (LottieAnimationView) itemView.findViewById(R.id.lottie_view);

            // LinkMovementMethod lets ClickableSpans in the text, such as TopicNickSpan, receive
            // taps.
            textView.setMovementMethod(new LinkMovementMethod());
            textView.setLongClickable(false);
        }

        /**
         * Undoes everything an earlier bind may have set, because holders are reused across
         * positions and kinds. Setting nickOutput to null makes appendNicks calls still pending
         * for the old builder return early.
         */
        public void bindPosition(int position) {
            textView.setTag(position);
            textView.setText(null);
            nickOutput = null;
            textView.setOnClickListener(null);
            textView.setCompoundDrawables(null, null, null, null);
            textView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level2_base_color));
            textView.setPadding(DimenSizes.dimen6, DimenSizes.dimen4, DimenSizes.dimen6, DimenSizes.dimen4);
            ViewCompat.setBackground(textView,
                    ResourceUtils.getDrawable(R.drawable.item_topic_interaction_background));

            animationView.setTag(position);
            animationView.setOnClickListener(null);
            ViewCompat.setBackground(animationView,
                    ResourceUtils.getDrawable(R.drawable.item_topic_interaction_background));
        }

        /**
         * 动画已经展示过，则返回true；否则记录为已展示并返回false
         */
        private boolean markAnimationShown(Message msg) {
            // A null message counts as already shown, so bindEntry never starts the animation
            // without a message.
            if (msg == null) {
                return true;
            }
            Map<String, String> msgLocalExtras = msg.localExtras();
            if (msgLocalExtras == null) {
                msgLocalExtras = new HashMap<>();
            }
            // 这里如果本地记录未展示过，还需要判断一下内存缓存
            String show_animation = (String) msg.getMemoryCache("msg_emotion_show_animation_status");
            String show_animation_status = msgLocalExtras.get("msg_emotion_show_animation_status");
            // 已经展示过了。
            if ("1".equals(show_animation) || "1".equals(show_animation_status)) {
                return true;
            } else {
                // 记录这条消息已经显示过动画了
                msg.putMemoryCache("msg_emotion_show_animation_status", "1");
                msgLocalExtras.put("msg_emotion_show_animation_status", "1");
                msg.updateLocalExtras(msgLocalExtras);
                return false;
            }
        }

        private boolean isAnimating() {
            // True only while the memory cache holds "1". bindEntry sets it when playback starts,
            // and onAnimationEnd resets it to "0".
            if (currentMessage == null) {
                return false;
            }
            Object animating = currentMessage.getMemoryCache("msg_emotion_show_animating");
            return "1".equals(animating);
        }

        public void bindEntry() {
            // The static icon chip is always prepared. For type 1 holders, the Lottie view then
            // plays once on first display, with the text chip hidden until the end. If the
            // animation was already shown and is no longer playing, the text chip is shown
            // instead; if it is still playing, the views are left as they are.
            IconFontDrawable2 drawable = new IconFontDrawable2(ResourceUtils.getIconName(R.string.icon_change_emoji),
                ResourceUtils.getColor(R.color.ui_common_level2_base_color));
            drawable.setBounds(0, 0, DimenSizes.dimen16, DimenSizes.dimen16);
            textView.setOnClickListener(TopicInteractionAdapter.this);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setPadding(DimenSizes.dimen4, 0, DimenSizes.dimen4, 0);

            if (viewType == 1) {
                animationView.setOnClickListener(TopicInteractionAdapter.this);
                if (ThemeHelper.isDarkTheme()) {
                    animationView.setAnimation("emotion_entry_dark.json");
                } else {
                    animationView.setAnimation("emotion_entry.json");
                }

                // Resumes playback only while the message is still marked as animating.
                Runnable animeRun = new Runnable() {
                    @Override
                    public void run() {
                        if (animationView != null && isAnimating()) {
                            animationView.resumeAnimation();
                        }
                    }
                };
                // 没有显示过动画，就展示动画
                if (!markAnimationShown(currentMessage)) {
                    animationView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);

                    animationView.playAnimation();
                    // The animating flag lives on the message, not the holder, so rebinding the
                    // same message during playback takes the else branch and leaves the views
                    // alone.
                    currentMessage.putMemoryCache("msg_emotion_show_animating", "1");
                    animationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            animationView.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Clearing the flag here is what lets later binds show the plain text
                            // chip.
                            currentMessage.putMemoryCache("msg_emotion_show_animating", "0");
                            textView.setVisibility(View.VISIBLE);
                            animationView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            if (animationView != null) {
                                // 动画被取消时，稍后尝试恢复播放
                                animationView.postDelayed(animeRun, 1);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                } else {
                    if (!isAnimating()) {
                        textView.setVisibility(View.VISIBLE);
                        animationView.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Shows the "more" text with a small arrow on the right. Its click reaches onClick, which
         * opens the topic page because this chip is never at the last position.
         */
        private void bindMore() {
            IconFontDrawable2 drawable = new IconFontDrawable2(ResourceUtils.getIconName(R.string.icon_next_arrow),
                ResourceUtils.getColor(R.color.ui_common_level2_base_color));
            drawable.setBounds(0, 0, DimenSizes.dimen6, DimenSizes.dimen6);
            textView.setText(R.string.more);
            textView.setOnClickListener(TopicInteractionAdapter.this);
            textView.setCompoundDrawables(null, null, drawable, null);
            textView.setTextColor(ResourceUtils.getColor(R.color.ui_common_level2_base_color));
        }

        /**
         * 使用emotion数据填充话题表情按钮
         * <p>
         * 1. 表情名称
         * 2. 分割竖线 (逻辑通过全局开关控制)
         * 3. 表情使用人数(当展示的人名数<emotion使用人数)
         * 4. 表情使用人员昵称(带'，'分隔; 星标好友末尾展示星标)
         * 5. 人名后面展示'...'(当展示的人名数<emotion使用人数)
         */
        private void bindEmotion(TopicSampleEmotionsObject emotion) {
            this.emotion = emotion;
            if (emotion == null) {
                return;
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Pointing nickOutput at this builder lets the nickname callbacks started below keep
            // appending only until a later bind replaces it.
            nickOutput = ssb;
            try {
                // 表情文本
                String reaction = emotion.name;
                if (!TextUtils.isEmpty(reaction)) {
                    // The name is wrapped in brackets where needed before toSpannable, so "smile"
                    // becomes "[smile]", while the click span gets the unwrapped emotion.name.
                    if (!reaction.startsWith("[")) {
                        reaction = "[" + reaction;
                    }
                    if (!reaction.endsWith("]")) {
                        reaction += "]";
                    }
                    CharSequence spannable = EmotionUtils.toSpannable(activity, reaction, 16.0F, true);
                    ssb.append(spannable).append("  ");
                    // The click span covers the emotion image plus its two trailing spaces, from 0
                    // to the current end, and stops before the separator.
                    int start = 0;
                    int end = ssb.length();
                    ssb.setSpan(new MessageClickSpan(currentMessage, emotion.name), start, end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    appendSeparator(ssb);
                }
                //使用人员昵称
                if ((null != emotion.uids) && !emotion.uids.isEmpty()) {
                    //[(使用人员个数)][人名...]
                    appendCountSuffix(ssb);
                    // Nicknames arrive later through callbacks. The finally block first shows what
                    // is built so far, and appendNicks calls setText again once the last uid is
                    // handled.
                    appendNicks(emotion, 0, ssb);
                }
            } finally {
                // Running this in finally means text built up to a failure is still applied.
                SpanTextHelper.applyText(textView, ssb);
            }
        }

        /**
         * Walks uids one index at a time, each step waiting for the previous nickname, so names
         * appear in uids order. A uid whose lookup fails or returns empty is skipped. After the
         * last index it adds the ellipsis when needed and sets the text.
         */
        private void appendNicks(final TopicSampleEmotionsObject emotion, final int index, final SpannableStringBuilder output) {
            if (output != nickOutput) {
                return;
            }
            if (index >= emotion.uids.size()) {
                appendEllipsis(output);
                textView.setText(output);
                return;
            }

            final long uid = emotion.uids.get(index);
            // onSuccess and onException both move on to index + 1, so the chain always reaches the
            // end unless the builder goes stale; onProgress does nothing.
            Callback callback = UserTracker.wrapCallback(new Callback<String>() {
                @Override
                public void onProgress(String data, int progress) {
                    onNickProgress(data, progress);
                }

                @Override
                public void onSuccess(String nick) {
                    onNickLoaded(nick);
                }

                @Override
                public void onException(String code, String message) {
                    appendNicks(emotion, index + 1, output);
                    Logger3.log(null, StringUtils3.join("TopicInteractionAdapter getNick failed, code=", code, ",reason=", message));
                }

                void onNickProgress(String nick, int progress) {
                }

                void onNickLoaded(String nick) {
                    if (TextUtils.isEmpty(nick)) {
                        appendNicks(emotion, index + 1, output);
                        return;
                    }

                    // A comma goes before every nickname after the first one shown.
                    if (output.getSpans(0, output.length(), TopicNickSpan.class).length > 0) {
                        output.append(activity.getString(R.string.dt_common_comma));
                    }
                    appendNick(output, uid, nick);
                    appendNicks(emotion, index + 1, output);
                }
            }, Callback.class, activity);

            fetchNick(emotion.uids.get(index), callback);
        }

        /**
         * Names longer than 15 chars are cut to 15 and get "...", so a 20-char name shows 15 chars
         * plus "..." (18). The nickname span covers only the name, and the star icon for a
         * concerned contact follows outside it.
         */
        private void appendNick(SpannableStringBuilder ssb, long userId, String name) {
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (name.length() > 15) {
                name = name.substring(0, 15) + "...";
            }
            TopicNickSpan nickSpan = new TopicNickSpan(activity, conversation, userId);
            int nickSpanStart = ssb.length();
            ssb.append(name);
            ssb.setSpan(nickSpan, nickSpanStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (ContactInterface.getInterfaceImpl().isConcern(userId)) {
                appendConcernIcon(ssb);
            }
        }

        private void appendCountSuffix(SpannableStringBuilder ssb) {
            // Shows the total only when fewer users are listed than count: 3 uids with count 10
            // add the people text for 10 and a comma, while 3 uids with count 3 add nothing.
            if (emotion != null && emotion.uids != null && emotion.uids.size() < emotion.count) {
                String numPeople = activity.getString(R.string.dt_common_num_people, String.valueOf(emotion.count));
                ssb.append(numPeople);
                ssb.append(activity.getString(R.string.dt_common_comma));
            }
        }

        private void appendEllipsis(SpannableStringBuilder output) {
            // Uses the same test as appendCountSuffix, so the count prefix and the trailing "..."
            // come from one condition.
            if (emotion != null && emotion.uids != null && emotion.uids.size() < emotion.count) {
                output.append("...");
            }
        }

        /**
         * The icon name is appended as text and covered by the drawable span, so it renders as a
         * star; one plain space precedes it.
         */
        private void appendConcernIcon(SpannableStringBuilder spb) {
            //星标title
            final String starTitle = ResourceUtils.getIconName(R.string.icon_star_fill);
            //星标颜色
            int starColor = ResourceUtils.getColor(R.color.im_color_topic_interaction_concern);
            IconFontDrawable2 starDrawable = new IconFontDrawable2(starTitle, starColor);
            //星标大小
            int starSize = DimenSizes.dimen9;
            starDrawable.setBounds(0, 0, starSize, starSize);
            CenteredDrawableSpan centeredDrawableSpan = new CenteredDrawableSpan(starDrawable);
            spb.append(" ");
            int start = spb.length();
            spb.append(starTitle);
            spb.setSpan(centeredDrawableSpan, start, spb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        private void appendSeparator(SpannableStringBuilder ssb) {
            //分割竖线开关
            if (!ImSwitchUtils.emotionAppendSplitEnabled()) {
                return;
            }

            // One space is drawn as a filled rectangle in the line color, dimen1 by dimen16,
            // followed by two plain spaces. Nothing is added when the switch is off.
            int splitColor = ResourceUtils.getColor(R.color.ui_common_line_light_color);
            ShapeDrawable drawable = new ShapeDrawable();
            drawable.getPaint().setColor(splitColor);
            drawable.setBounds(0, 0, DimenSizes.dimen1, DimenSizes.dimen16);
            CenteredDrawableSpan centeredDrawableSpan = new CenteredDrawableSpan(drawable);
            int start = ssb.length();
            ssb.append(" ");
            ssb.setSpan(centeredDrawableSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("  ");
        }

        /**
         * 获取用户昵称
         */
        private void fetchNick(long userId, final Callback<String> callback) {
            // With no conversation the nickname is empty, and onNickLoaded skips empty names.
            if (null == conversation) {
                callback.onSuccess("");
                return;
            }

            String cid = conversation.conversationId();
            long uid = userId;
            // The name scheme comes from currentMessage's conversation, while the conversation id
            // and org come from the conversation field; bindMessage sets both from the same
            // message.
            DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils2.getNameScheme(currentMessage.conversation(),
                    DingtalkBaseConsts.NAME_SCHEME_CATEGORY.CHAT);

            Callback<PatchEntry> nameCallback = new Callback<PatchEntry>() {
                @Override
                public void onProgress(PatchEntry data, int progress) {
                    handleEntryProgress(data, progress);
                }

                @Override
                public void onSuccess(PatchEntry patchEntry) {
                    handleEntry(patchEntry);
                }

                @Override
                public void onException(String code, String message) {
                    callback.onException(code, message);
                }

                void handleEntryProgress(PatchEntry patchEntry, int progress) {

                }

                void handleEntry(PatchEntry data) {
                    // An entry without getUrl text yields an empty nickname. With a resolver, the
                    // value goes through resolveUserNick; without one, it is used as the nickname
                    // unchanged.
                    if (data == null || TextUtils.isEmpty(data.getUrl())) {
                        callback.onSuccess("");
                        return;
                    }

                    if (nameResolver == null) {
                        callback.onSuccess(data.getUrl());
                        return;
                    }

                    nameResolver.resolveUserNick(currentMessage, data.getUrl(), new ResultCallback2<String>() {
                        @Override
                        public void onSuccess(String nick) {
                            handleNick(nick);
                        }

                        @Override
                        public void onException(String code, String message) {
                            callback.onException(code, message);
                        }

                        void handleNick(String nick) {
                            callback.onSuccess(nick);
                        }
                    });
                }
            };

            EduDisplayNames.getDisplayName(cid, ConversationUtils2.getOrgId(conversation), uid, nameScheme, nameCallback);
        }
    }

}
