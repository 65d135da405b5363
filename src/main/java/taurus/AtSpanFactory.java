/*
 * Attaches tappable link spans to text for at-mentions. createAtSpannable wraps a whole string in
 * one link span drawn in the dark base text color, with no message or conversation attached.
 * applyAtSpans walks a list of mention ranges and adds a blue link span to each range that has
 * none yet. It then passes the range's last character to AtSpanApplier.applySpaceSpan. Every tap
 * from either path goes through one shared listener to AtNickClickHandler.handleAtNick.
 */
package taurus;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Iterator;
import java.util.List;

public class AtSpanFactory {

    /**
     * One static listener is shared by every span this class creates. It forwards the context,
     * message, id and conversation id unchanged.
     */
    private static final MessageLinkSpan.MessageTapListener sendListener = new MessageLinkSpan.MessageTapListener() {
        @Override
        public void onMessageTap(Context context, Message message, long j, String conversationId) {
            AtNickClickHandler.handleAtNick(context, message, j, conversationId);
        }
    };

    public static SpannableString createAtSpannable(long j, String content) {
        // A null input gives an empty SpannableString instead of failing.
        if (content == null) {
            return new SpannableString("");
        }
        SpannableString span = new SpannableString(content);
        int textLen = content.length();
        int colorDarkText = ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level1_base_color);
        // The span covers [0, textLen) as exclusive-exclusive, so text inserted at either edge is
        // not pulled into the link.
        span.setSpan(
                new MessageLinkSpan(
                        null,
                        colorDarkText,
                        j,
                        null,
                        0,
                        textLen,
                        sendListener),
                0,
                textLen,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static void applyAtSpans(Message message, Conversation conversation, Spannable spannable, List<AtMention> mentions) {
        // Both mentions and spannable are dereferenced without null checks, so callers must pass
        // non-null values.
        Iterator<AtMention> iterator = mentions.iterator();
        while (iterator.hasNext()) {
            AtMention next = iterator.next();
            // Mentions that fall outside the text are skipped. For example, with a text length of
            // 10, a mention ending at 12 gets no span.
            if (next == null || next.start < 0 || next.end > spannable.length()) {
                continue;
            }
            long uid = next.uid;
            // Any overlapping MessageLinkSpan counts as already linked, so repeated calls on the
            // same text do not stack duplicate links.
            MessageLinkSpan[] spans = spannable.getSpans(next.start, next.end, MessageLinkSpan.class);
            if (spans == null || spans.length == 0) {
                String conversationId = conversation == null ? null : conversation.conversationId();
                spannable.setSpan(new MessageLinkSpan(
                        message,
                        ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_blue1_color),
                        uid,
                        conversationId,
                        next.start,
                        next.end,
                        sendListener),
                        next.start, next.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The target is the mention's last character. For range [4,9) that is index 8.
            // applySpaceSpan acts only when its flag is enabled and that character is the
            // separator.
            AtSpanApplier.applySpaceSpan(spannable, next.end - 1, 1);
        }
    }
}
