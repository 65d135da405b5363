/*
 * Static helpers for CombineBox, the combine model that a message carries as its third-party
 * object through MessageExtras. They detect and unwrap boxes, build a synthetic custom message
 * that carries a box, tell real-time combine types apart, and count repeats. Repeat counts come
 * from a "repeat" JSON extension and are cached in the message's memory cache. oppositeType swaps
 * the 1 (top) and 2 (bottom) position codes used by the list code.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.List;

public class CombineMsgUtils {

    /**
     * 消息是否被合并 （被合并，且 被合并的消息当前合并消息中）
     * @param msg 合并消息
     * @param sourceMsg 原始消息
     */
    public static boolean isMessageInCombine(Message msg, Message sourceMsg) {
        boolean isInCombinedMsg = false;
        if (CombineMsgUtils.hasCombineBox(msg) && sourceMsg != null) {
            // hasCombineBox has already confirmed the third-party object is a CombineBox, so this
            // cast holds; the null check still guards the result.
            CombineBox combinedBox = (CombineBox) MessageExtras.getThirdPartyDo(msg);
            if (combinedBox != null) {
                isInCombinedMsg = combinedBox.containsItem(sourceMsg);
            }
        }
        return isInCombinedMsg;
    }

    public static CombineBox getCombineBox(Message msg) {
        Object thirdDo = MessageExtras.getThirdPartyDo(msg);
        // Any third-party object that is not a CombineBox, including null, yields null, so callers
        // can treat null as "not combined".
        return !(thirdDo instanceof CombineBox) ? null : (CombineBox) thirdDo;
    }

    public static boolean hasCombineBox(Message msg) {
        return getCombineBox(msg) != null;
    }

    public static Message buildCombinedMessage(Conversation conversation, CombineBox combineBox, int mediaType, MsgDisplayType mdt) {
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        // mediaType is passed as both of the first two content arguments.
        Message msg = builder.buildMessage(builder.buildCustomMessageContent(mediaType, mediaType, null, 0, null));
        // 创建时间设为合并模型的时间 + 1
        builder.setCreateAt(msg, combineBox.getCreatedAt() + 1);
        msg.setConversation(conversation);
        // Attaching the box as the third-party object is what makes hasCombineBox and
        // getCombineBox recognise the returned message as a combined one.
        MessageExtras.setThirdPartyDo(msg, combineBox);
        MessageExtras.setMsgDisplayType(msg, mdt);
        return msg;
    }

    public static boolean isRealTimeCombine(Message msg) {
        boolean isRtCombine = false;
        if (CombineMsgUtils.hasCombineBox(msg)) {
            // getCombineBox cannot be null here because hasCombineBox was just checked.
            MsgDisplayType mdt = CombineMsgUtils.getCombineBox(msg).getDisplayType();
            // Only the real-time dup-text and praise types count as real-time.
            isRtCombine = mdt == MsgDisplayType.CombinedDupTextMsgRealTime
                    || mdt == MsgDisplayType.CombinedPraiseRealTime;
        }
        return isRtCombine;
    }

    public static Conversation findConversation(List<Message> msgList) {
        if (CollectionUtils4.isNullOrEmpty(msgList)) {
            return null;
        }
        // Returns the conversation of the first non-null message that has one; null when no
        // message has one.
        Conversation conversation = null;
        for (Message msg : msgList) {
            if (msg == null) {
                continue;
            }
            conversation = msg.conversation();
            if (conversation != null) {
                break;
            }
        }
        return conversation;
    }

    public static int getRepeatTimes(Message msg){
        if(msg == null){
            return 0;
        }
        int repeatTimes = parseRepeatCount(msg);
        // The stored count is extra repeats, so one is added for the message itself: count 2 gives
        // 3. A missing or unparsable extension gives 1.
        return repeatTimes +1;
    }

    public static int parseRepeatCount(Message message) {
        if (message == null) {
            return 0;
        }
        String repeatInfo = message.extension("repeat");
        if (!TextUtils.isEmpty(repeatInfo)) {
            // The cached count is reused only while the cached raw string equals the current
            // extension, so a changed extension is parsed again.
            Integer cacheCount = (Integer) message.getMemoryCache("k_repeat_count");
            if (cacheCount != null && TextUtils.equals((String) message.getMemoryCache("k_repeat_info"), repeatInfo)){
                return cacheCount;
            }
            int count = 0;
            try {
                // A parse failure leaves count at 0, which is then cached like a real value.
                count = JsonUtils.parseObject(repeatInfo).getIntValue("count");
            } catch (Exception e) {
            }
            // A negative count is neither cached nor returned; the method falls through to 0.
            if (count >= 0) {
                message.putMemoryCache("k_repeat_count", count);
                message.putMemoryCache("k_repeat_info", repeatInfo);
                return count;
            }
        }
        return 0;
    }

    public static int sumRepeatTimes(List<Message> msgList) {
        // Sums getRepeatTimes over non-null messages. For example, counts 0 and 2 give 1 + 3 = 4.
        int times = 0;
        if(msgList != null) {
            for (Message msg : msgList) {
                if (msg != null) {
                    times += getRepeatTimes(msg);
                }
            }
        }
        return times;
    }

    public static int sumSelfRepeatTimes(List<Message> msgList) {
        long myId = UserEngineInterface.getInterfaceImpl().getCurrentUid();
        int times = 0;
        if(msgList != null) {
            for (Message msg : msgList) {
                // Only messages whose sender equals the current uid are counted.
                if (msg != null && (myId == msg.senderId())) {
                    times += getRepeatTimes(msg);
                }
            }
        }
        return times;
    }

    // 1 顶部与 2 底部互换
    public static int oppositeType(int addPostion){
        // Any value other than 1 maps to 1, so 2 gives 1 and 0 also gives 1.
        return (addPostion == 1) ? 2 : 1;
    }
}
