/*
 * Lays mention spans over a message's text and handles taps on them. applyAtSpans walks the
 * mention ranges and treats each range that fits inside the text in one of two ways. With the 419
 * role option on, the mention matching the message's highlighted id gets a filled blue highlight
 * with white text. Every other mention gets a blue TimedMessageSpan. Both paths add a space span
 * on the mention's last character. The shared clickListener routes taps on those spans to the
 * custom-role handler or handles the sender's own role mentions inline.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Message;

import java.util.Iterator;
import java.util.List;

public class AtSpanHelper
 {
    /**
     * One listener instance is shared by every TimedMessageSpan created here. With the 419 option
     * on and a DingtalkBaseActivity context, all checks are left to AtCustomRoleClickHandler.
     * Otherwise only the current user's own message, with a positive roleId and the conversation
     * switch on, opens the unread view. Taps on other people's messages do nothing here.
     */
    private static final TimedMessageSpan.TimedMessageListener clickListener = new TimedMessageSpan.TimedMessageListener() {
        @Override
        public void onTimedMessageTap(Context context, Message message, long roleId) {
            if (ImGrayConfig.isGroupRoleOpt419Enabled() && context instanceof DingtalkBaseActivity) {
                AtCustomRoleClickHandler.handleAtCustomRole((DingtalkBaseActivity)context, message, roleId);
            } else {
                if (roleId <= 0L) {
                    return;
                }

                if (message != null && message.senderId() == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
                    if (!ImGrayConfig.isGroupRole2EnabledForConversation(message.conversation())) {
                        return;
                    }

                    if (context instanceof Activity) {
                        Activity activity = (Activity)context;
                        UserTracker.getInstance().uploadClickPropsWithSpmD("atCustomGroupRoleUnread", ReplyTracker.buildConversationProps(message.conversation()));
                        MessageStatusBinder.openMessage(activity, message, roleId, false);
                    }
                }
            }

        }
    };

    /**
     * Returns without changes when message, spannable or atInfos is null, or when at-spans are
     * disabled for the message.
     */
    public static void applyAtSpans(Message message, Spannable spannable, List<AtMention> atInfos, boolean clickable) {
        if (message != null && !MessageUtils2.isAtSpanDisabled(message)) {
            if (spannable != null) {
                if (atInfos != null) {
                    boolean roleOptEnabled = ImGrayConfig.isGroupRoleOpt419Enabled();
                    long highlightedId = MessageUtils2.getHighlightedAtId(message);
                    Iterator iterator = atInfos.iterator();

                    while(true) {
                        AtMention info;
                        // The nested loops skip null entries and entries with a negative start.
                        // The method returns once the iterator is exhausted.
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    return;
                                }

                                info = (AtMention)iterator.next();
                            } while(info == null);
                        } while(info.start < 0);

                        // Ranges past the text are skipped: for text length 10, an entry with end
                        // 11 is dropped, while end 10 is kept. Start is not compared with end.
                        if(info.end > spannable.length()){
                            continue;
                        }

                        long userId = info.uid;
                        // With the option off, every valid mention takes the custom-span path,
                        // including the highlighted one.
                        if(roleOptEnabled && userId == highlightedId){
                            applyAtSpan(message, spannable, info, userId);
                        }else {
                            applyCustomAtSpan(message, spannable, clickable, info, userId);
                        }
                    }
                }
            }
        }
    }

    private static void applyAtSpan(Message message, Spannable spannable, AtMention info, long id) {
        // The user span and white text color are added only when the range holds no AtMentionSpan
        // yet.
        AtMentionSpan[] mentionSpans = spannable.getSpans(info.start, info.end, AtMentionSpan.class);
        if (mentionSpans == null || mentionSpans.length == 0) {
            AtUserSpan userSpan = new AtUserSpan(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color), DimenSizes.dimen4, info.start, info.end, 0, DimenSizes.dimen1);
            userSpan.setFilled();
            userSpan.setUserId(id);
            userSpan.setMessage(message);
            spannable.setSpan(userSpan, info.start, info.end, 17);
            spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(ResourceIds.ColorIds.pure_white)), info.start, info.end, 17);
        }

        // A white padded span with left inset dimen1 + dimen2 covers only the first character, and
        // it is added only if that character has none.
        PaddedColorSpan[] paddedSpans = spannable.getSpans(info.start, info.start + 1, PaddedColorSpan.class);
        if (paddedSpans == null || paddedSpans.length == 0) {
            int left = DimenSizes.dimen1 + DimenSizes.dimen2;
            PaddedColorSpan paddedSpan = new PaddedColorSpan(new Rect(left, 0, 0, 0), ResourceUtils.getColor(ResourceIds.ColorIds.pure_white));
            spannable.setSpan(paddedSpan, info.start, info.start + 1, 17);
        }

        // Marks the mention's last character: for start 3 and end 8, the space span sits at index
        // 7 with length 1.
        AtSpanApplier.applySpaceSpan(spannable, info.end - 1, 1);
    }

    private static void applyCustomAtSpan(Message message, Spannable spannable, boolean clickable, AtMention info, long id) {
        TimedMessageSpan[] spans = spannable.getSpans(info.start, info.end, TimedMessageSpan.class);
        if (spans == null || spans.length == 0) {
            // With the real-com switch on, non-clickable text gets no listener. With it off, the
            // listener is attached whatever clickable says.
            TimedMessageSpan.TimedMessageListener listener = ImSwitchUtils.atRoleInRealComMessageEnabled()?(clickable?clickListener : null):clickListener;

            TimedMessageSpan span = new TimedMessageSpan(message, id, ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color), listener);
            spannable.setSpan(span, info.start, info.end, 17);
        }

        AtSpanApplier.applySpaceSpan(spannable, info.end - 1, 1);
    }
}
