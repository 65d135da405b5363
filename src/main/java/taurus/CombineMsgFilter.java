/*
 * Static checks decide whether a message is excluded from combining, whether a click on it counts
 * (and fires it), and whether combining is blocked for it. Each check is built from message-type
 * tests and gray-config switches. isCombineBlocked handles OA, non-mine @, rich-text and +1
 * messages itself and hands every other type to isCombineExcluded. The two lookup methods both
 * delegate to MessageStatusFactory.INSTANCE.create.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public class CombineMsgFilter {

    public static boolean isCombineExcluded(Message msg) {
        // A null message or a blocked conversation is never excluded, so this returns false before
        // any type test.
        if (msg == null || ConversationUtils2.isBlockedConversation(msg.conversation())) {
            return false;
        }
        if (MessageUtils2.isRedPacketMsg(msg) || MessageUtils2.isCardMsg(msg) || MessageUtils2.isMarkdownMsg(msg) ||
                MessageUtils2.isPlusOneMsg(msg) || MessageUtils2.isOaMsg(msg)) {
            return true;
        }
        if (ChatSameIdentifyParser.isTextArticle(msg) && ImGrayConfig.isMixTextLinkCardReadEnabled()) {
            return true;
        }
        if (MessageUtils2.isRichTextMsg(msg)) {
            // Rich-text messages are excluded only while the V3 click-interaction read switch is
            // on.
            return ImGrayConfig.isMsgClickInteractionReadV3Enabled();
        }
        return false;
    }

    public static boolean clickCombinable(Message msg) {
        if (msg == null || ConversationUtils2.isBlockedConversation(msg.conversation())) {
            return false;
        }
        // The sender must differ from the current user before any type is considered, so the
        // user's own messages never count as clickable.
        boolean clickClickable = msg.senderId() != AppContext2.getInstance().getAppDelegate().getCurrentUserId() && (
                    MessageUtils2.isRedPacketMsg(msg) || MessageUtils2.isCardMsg(msg) || MessageUtils2.isMarkdownMsg(msg)
                    || MessageUtils2.isSystemMsg(msg) || MessageUtils2.isAtMsg(msg) || MessageUtils2.isOaMsg(msg)
                    || ChatSameIdentifyParser.isTextArticle(msg));
        if (clickClickable) {
            // The click is fired here as a side effect, so callers get both the action and the
            // result from one call.
            msg.click();
        }
        return clickClickable;
    }

    public static MessageStatusBase findCombineInfo(Message msg, boolean requireSingle) {
        return MessageStatusFactory.INSTANCE.create(msg, requireSingle);
    }

    public static String findCombineText(Message msg, boolean requireSingle) {
        // The status is always created with requireSingle false; requireSingle only changes which
        // text getStatusText returns.
        MessageStatusBase status = MessageStatusFactory.INSTANCE.create(msg, false);
        return (status != null) ? status.getStatusText(requireSingle) : null;
    }

    public static boolean isCombineBlocked(Message msg) {
        // A topic conversation that is not an edu conversation short-circuits to false before any
        // type check.
        if (isPlusOneBlocked(msg)) {
            return false;
        }
        if (MessageUtils2.isOaMsg(msg)) {
            return ImGrayConfig.isMsgClickInteractionReadV3Enabled();
        }
        if (MessageUtils2.isAtMsg(msg) && !MessageUtils2.isAtMineMsg(msg)) {
            return ImGrayConfig.isMsgClickInteractionReadV3Enabled();
        }
        if (MessageUtils2.isRichTextMsg(msg) || MessageUtils2.isPlusOneMsg(msg)) {
            return ImGrayConfig.isMsgClickInteractionReadV3Enabled();
        }
        // Types not handled above fall through, e.g. a red-packet message returns true from
        // isCombineExcluded.
        return isCombineExcluded(msg);
    }

    private static boolean isPlusOneBlocked(Message msg) {
        return msg != null && ConversationUtils2.isTopicConversation(msg.conversation())
                && !ImGrayConfig.isEduConversation(msg.conversation());
    }
}
