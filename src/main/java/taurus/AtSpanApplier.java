package taurus;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.util.LongSparseArray;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.im.AtMeStatusObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.List;

/**
 * Handles applying AT mention spans to message text.
 */
public class AtSpanApplier {
    private static final int leftInset = ActivityUtils.dipToPixel(null, 3.0f);
    private static final MessageLinkSpan.MessageTapListener sendListener = new MessageLinkSpan.MessageTapListener() {
        @Override
        public void onMessageTap(Context context, Message message, long j, String conversationId) {
            AtNickClickHandler.handleAtNick(context, message, j, conversationId);
        }
    };

    public static void applyAtSpans(Message message, Spannable spannable, List<AtMention> mentions) {
        if (message != null && !MessageUtils2.isAtSpanDisabled(message)) {
            if (spannable == null || mentions == null) {
                return;
            }
            long currentUid = UserEngineInterface.getInterfaceImpl().getCurrentUid();
            long senderId = message.senderId();
            if (currentUid == senderId) {
                applyAtStatusSpans(message, spannable, mentions, message.atStatusObjects(), message.unReadCount() == 0, shouldSkipAtStatus(message));
            } else {
                applyOtherAtSpans(message, spannable, mentions);
            }
        }
    }

    private static void applyOtherAtSpans(Message message, Spannable spannable, List<AtMention> mentions) {
        if (spannable == null) {
            return;
        }
        if (CollectionUtils.isEmpty(mentions)) {
            return;
        }
        for (AtMention mention : mentions) {
            if (mention != null && mention.start >= 0 && mention.end <= spannable.length()) {
                boolean isAtMe = mention.uid == UserEngineInterface.getInterfaceImpl().getCurrentUid();
                if (isAtMe) {
                    AtMentionSpan[] atSpans = spannable.getSpans(mention.start, mention.end, AtMentionSpan.class);
                    if (atSpans == null || atSpans.length == 0) {
                        int dimen4 = DimenSizes.dimen4;
                        AtMentionSpan atMentionSpan = new AtMentionSpan(
                                ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color),
                                dimen4,
                                mention.start,
                                mention.end,
                                0,
                                DimenSizes.dimen1);
                        atMentionSpan.setFilled();
                        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ResourceUtils.getColor(ResourceIds.ColorIds.pure_white));
                        atMentionSpan.setUserId(mention.uid);
                        atMentionSpan.setConversation(message != null ? message.conversation() : null);
                        spannable.setSpan(atMentionSpan, mention.start, mention.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(whiteSpan, mention.start, mention.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    PaddedColorSpan[] paddedSpans = spannable.getSpans(mention.start, mention.start + 1, PaddedColorSpan.class);
                    if (paddedSpans == null || paddedSpans.length == 0) {
                        spannable.setSpan(new PaddedColorSpan(
                                new Rect(leftInset, 0, 0, 0),
                                ResourceUtils.getColor(ResourceIds.ColorIds.pure_white)),
                                mention.start, mention.start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    MessageLinkSpan[] linkSpans = spannable.getSpans(mention.start, mention.end, MessageLinkSpan.class);
                    if (linkSpans == null || linkSpans.length == 0) {
                        String conversationId = message != null && message.conversation() != null
                                ? message.conversation().conversationId()
                                : null;
                        spannable.setSpan(new MessageLinkSpan(
                                message,
                                ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color),
                                mention.uid,
                                conversationId,
                                mention.start,
                                mention.end,
                                sendListener),
                                mention.start, mention.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                applySpaceSpan(spannable, mention.end - 1, 1);
            }
        }
    }

    /**
     * Draws the trailing separator character of a mention as a plain space.
     */
    public static void applySpaceSpan(Spannable spannable, int start, int length) {
        int end;
        if (!ImGrayConfig.isAndroid13AtFixEnabled() || (end = length + start) < 0) {
            return;
        }
        if (start < 0) {
            return;
        }
        if (end > spannable.length()) {
            return;
        }
        if (spannable.charAt(start) != '\u0007') {
            return;
        }
        AtPlaceholderSpan[] placeholderSpans = spannable.getSpans(start, end, AtPlaceholderSpan.class);
        if (placeholderSpans == null || placeholderSpans.length == 0) {
            spannable.setSpan(new AtPlaceholderSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void applyAtStatusSpans(Message message, Spannable spannable, List<AtMention> mentions, List<AtMeStatusObject> atStatusList, boolean allRead, boolean skipSpan) {
        LongSparseArray longSparseArray;
        if (spannable == null) {
            return;
        }
        if (mentions == null) {
            return;
        }
        if (allRead || atStatusList == null) {
            longSparseArray = null;
        } else {
            longSparseArray = new LongSparseArray(atStatusList.size());
            for (AtMeStatusObject atStatus : atStatusList) {
                if (atStatus != null) {
                    boolean isRead = atStatus.readStatus == Message.ReadStatus.READ.typeValue();
                    longSparseArray.put(atStatus.openId, Boolean.valueOf(isRead));
                }
            }
        }
        for (AtMention mention : mentions) {
            if (mention != null && mention.start >= 0 && mention.end <= spannable.length()) {
                long userId = mention.uid;
                boolean hasAtStatusExtension = message.extension().containsKey("enable_show_combine_msg_at_status");
                boolean skipAtStatus = skipSpan || userId == 10;
                if (hasAtStatusExtension) {
                    boolean showAtStatus = Boolean.parseBoolean(message.extension().get("enable_show_combine_msg_at_status"));
                    skipAtStatus = skipSpan || userId == 10 || !showAtStatus;
                }
                MessageLinkSpan[] linkSpans = spannable.getSpans(mention.start, mention.end, MessageLinkSpan.class);
                if (linkSpans == null || linkSpans.length == 0) {
                    String conversationId = (message == null || message.conversation() == null) ? null : message.conversation().conversationId();
                    spannable.setSpan(new MessageLinkSpan(
                            message,
                            ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color),
                            userId,
                            conversationId,
                            mention.start,
                            mention.end,
                            sendListener),
                            mention.start, mention.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (skipAtStatus) {
                    applySpaceSpan(spannable, mention.end - 1, 1);
                } else {
                    ReadStatusSpan[] statusSpans = spannable.getSpans(mention.end - 1, mention.end, ReadStatusSpan.class);
                    if (statusSpans != null && statusSpans.length > 0) {
                        for (ReadStatusSpan readStatusSpan : statusSpans) {
                            spannable.removeSpan(readStatusSpan);
                        }
                    }
                    boolean isRead = allRead;
                    if (!isRead) {
                        if (longSparseArray == null || !NumberUtils.toBoolean((Boolean) longSparseArray.get(userId))) {
                            isRead = false;
                        } else {
                            isRead = true;
                        }
                    }
                    if (!isRead) {
                        isRead = ConversationFilter.isTreatedAsRead(ContactInterface.getInterfaceImpl().getUserProfileFromCache(userId));
                    }
                    spannable.setSpan(createReadStatusSpan(isRead), mention.end - 1, mention.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private static ReadStatusSpan createReadStatusSpan(boolean read) {
        ReadStatusSpan.Builder builder = new ReadStatusSpan.Builder<>(ReadStatusSpan.class);
        int dimen14 = DimenSizes.dimen14;
        String iconText = ResourceUtils.getString(read ? ResourceIds.AltStringIds.icon_message_read : ResourceIds.AltStringIds.icon_message_unread);
        int iconColor = read ? ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_green1_color) : ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level4_base_color);
        builder.textSize(dimen14)
                .text(iconText)
                .offsetX(0)
                .padding(new Rect(0, 0, DimenSizes.dimen4, 0))
                .offsetY(0)
                .accentColor(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color))
                .textColor(iconColor);
        return builder.build();
    }

    public static void sendAtGuideMessage(Conversation conversation) {
        if (conversation != null && ImGrayConfig.isAtStatusOptimizeEnabled()) {
            if (!PreferenceStore.getBoolean("at_msg_guide_read_tip", true)) {
                return;
            }
            long timeAt = conversation.latestMessage() != null ? conversation.latestMessage().createdAt() : ActivityUtils.currentTimeMillis();
            JSONObject object = new JSONObject();
            object.put("type", "1");
            String jsonStr = object.toJSONString();
            String fmtContent = String.format(ResourceUtils.getString(ResourceIds.AltStringIds.dt_im_at_status_optimize_tips_v2),
                    StringUtils3.concatStrings(new String[]{"![", jsonStr, "](", "@lALPDgQ9q4qe3GnMyMzI", ")"}),
                    StringUtils3.concatStrings(new String[]{"![", jsonStr, "](", "@lALPDgQ9q5pG1UXMyMzI", ")"}));
            MessageBuilder messageBuilder = IMEngine.getIMService(MessageBuilder.class);
            Message message = messageBuilder.buildRobotMarkdownIconExMessage(fmtContent, null, null, null, null);
            messageBuilder.appendAttributes(message, Message.CreatorType.SYSTEM);
            message.sendToLocalAtTime(conversation, timeAt + 1, false, null);
            PreferenceStore.putBoolean("at_msg_guide_read_tip", false);
        }
    }

    private static boolean shouldSkipAtStatus(Message message) {
        return MessageUtils2.isReadStatusHidden(message)
                || (message.conversation() != null && message.conversation().getReadStatusType() == 1)
                || (ImGrayConfig.isLargeGroupReadStatusEnabled()
                && ConversationUtils2.isLargeGroup(message.conversation()))
                || ConversationPermission.hidesReadStatus(null, message.conversation());
    }
}
