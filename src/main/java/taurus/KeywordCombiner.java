/*
 * Combines two or more consecutive messages of any content type whose same-identify type is
 * enabled in ConfigManager. The manager registers this strategy only when a gray flag is on. The
 * identity and its type are recorded from the first collected message and stored in a
 * KeywordCombinedBox with type 2612, display type CombinedKeyword and no practical size limit.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.plusonescene.config.MessageSameIdentify;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class KeywordCombiner extends CombineStrategy {

    private int sameIdentifyType;

    private String sameIdentify;

    public KeywordCombiner() {
        super(2612, 2);
    }

    @Override
    protected boolean allowsLoadPre() {
        return true;
    }

    @Override
    protected boolean matchesCandidate(Message message) {
        // System messages are rejected unless they are OA; unlike DupTextCombiner, no text-type
        // check is made.
        if (message.creatorType() == Message.CreatorType.SYSTEM && !MessageUtils2.isOaMsg(message)) {
            return false;
        }
        if (MessageUtils2.isRecalled(message)) {
            return false;
        }
        MessageSameIdentify info = ChatSameIdentifyParser.parseSameIdentify(message);
        // Only enabled identify types are accepted, the reverse of DupTextCombiner.
        if (info == null || info.sameIdentify == null || !ConfigManager.getInstance().isSameIdentifyTypeEnabled(info.sameIdentifyType)) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean matchesCombineBox(Message message) {
        MessageSameIdentify info = ChatSameIdentifyParser.parseSameIdentify(message);
        if (info != null && !TextUtils.isEmpty(info.sameIdentify)){
            return matchesSameIdentify(info.sameIdentify);
        }
        return false;
    }

    private boolean matchesSameIdentify(String sameIdentify) {
        // Once a box exists, its identity takes precedence; otherwise the identity recorded at
        // collect time is used.
        if (combineBox instanceof KeywordCombinedBox) {
            return TextUtils.equals(sameIdentify, ((KeywordCombinedBox) combineBox).sameIdentify);
        }
        if (this.sameIdentify != null) {
            if (TextUtils.equals(sameIdentify, this.sameIdentify)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void recordIdentity(Message message) {
        MessageSameIdentify info = ChatSameIdentifyParser.parseSameIdentify(message);
        if (info != null) {
            this.sameIdentify = info.sameIdentify;
            // The type is recorded alongside the identity so that buildBox can store it in the
            // box.
            this.sameIdentifyType = info.sameIdentifyType;
        }
    }

    @Override
    protected CombineBox buildBox(List<Message> items) {
        return new KeywordCombinedBox(items, sameIdentifyType, sameIdentify);
    }

    @Override
    protected void clearPending() {
        super.clearPending();
        // Only the identity is cleared; sameIdentifyType stays until the next recordIdentity
        // overwrites it.
        sameIdentify = null;
    }

    public static class KeywordCombinedBox extends CombineBox {

        private int identifyType;
        private String sameIdentify;

        KeywordCombinedBox(List<Message> items, int identifyType, String sameIdentify) {
            super(Integer.MAX_VALUE, items, 2612);
            this.sameIdentify = sameIdentify;
            this.identifyType = identifyType;
            this.displayType = MsgDisplayType.CombinedKeyword;
        }

        /**
         * Exposes the identify type recorded from the message that started the run.
         */
        public int getIdentifyType() {
            return identifyType;
        }
    }
}
