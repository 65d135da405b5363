/*
 * Combines three or more consecutive text messages that share a same-identify value whose type is
 * not enabled in ConfigManager; enabled types are left to KeywordCombiner. The identity of the
 * first collected message is kept in sameIdentify until a box is built, and from then on matching
 * uses the box's own identity. Boxes have no practical size limit, type 2609 and display type
 * CombinedDupTextMsgRealTime.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.plusonescene.config.MessageSameIdentify;
import com.alibaba.wukong.im.Message;

import java.util.List;

public class DupTextCombiner extends CombineStrategy {

    private String sameIdentify;

    public DupTextCombiner() {
        super(2609, 3);
    }

    @Override
    protected boolean allowsLoadPre() {
        return true;
    }

    @Override
    protected boolean matchesCandidate(Message message) {
        // System messages are rejected unless they are OA messages.
        if (message.creatorType() == Message.CreatorType.SYSTEM && !MessageUtils2.isOaMsg(message)) {
            return false;
        }
        if (MessageUtils2.isRecalled(message)) {
            return false;
        }
        if (!MessageUtils2.isTextMsg(message)) {
            return false;
        }
        MessageSameIdentify info = ChatSameIdentifyParser.parseSameIdentify(message);
        // Enabled identify types are rejected here, which is the reverse of KeywordCombiner's
        // check, so a given message matches only one of the two.
        if (info == null || info.sameIdentify == null || ConfigManager.getInstance().isSameIdentifyTypeEnabled(info.sameIdentifyType)) {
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
        // Once a box exists, its identity takes precedence over the field.
        if (combineBox instanceof DupTextCombinedBox) {
            return TextUtils.equals(sameIdentify, ((DupTextCombinedBox) combineBox).sameIdentify);
        }
        // Before a box exists, the message is compared with the identity recorded when the run was
        // collected.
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
        // A null parse result leaves the previously recorded identity in place.
        if (info != null) {
            this.sameIdentify = info.sameIdentify;
        }
    }

    @Override
    protected CombineBox buildBox(List<Message> items) {
        // createCombineIfReady calls this before clearPending, so sameIdentify is still set when
        // it reaches the box.
        return new DupTextCombinedBox(items, sameIdentify);
    }

    @Override
    protected void clearPending() {
        super.clearPending();
        // The identity is cleared together with the pending list so that a new run starts without
        // a match.
        sameIdentify = null;
    }

    public static class DupTextCombinedBox extends CombineBox{

        private String sameIdentify;

        DupTextCombinedBox(List<Message> items, String sameIdentify) {
            // Integer.MAX_VALUE means the box never reports itself full, so additions fail only on
            // an invalid position.
            super(Integer.MAX_VALUE, items, 2609);
            this.sameIdentify = sameIdentify;
            this.displayType = MsgDisplayType.CombinedDupTextMsgRealTime;
        }
    }
}
