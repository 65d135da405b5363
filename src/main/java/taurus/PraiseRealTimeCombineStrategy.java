/*
 * Groups praise messages and like-reaction messages into a box of combine type 2610, shown as
 * CombinedPraiseRealTime. Any candidate joins the current box, since matchesCombineBox always
 * returns true and no identity is recorded. Unlike the composite strategies, it also merges when
 * earlier history loads.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 实时鼓励聚合
 */
public class PraiseRealTimeCombineStrategy extends CombineStrategy {

    public PraiseRealTimeCombineStrategy() {
        super(2610, 3);
    }

    /**
     * Nothing needs remembering, as every candidate may join any praise box.
     */
    @Override
    protected void recordIdentity(Message bean) {
    }

    /**
     * 「赞一下」和「点赞表态」消息
     */
    @Override
    protected boolean matchesCandidate(Message message) {
        return MessageUtils.isPraiseMessage(message) || EmotionUtils.isLikeMessage(message);
    }

    @Override
    protected boolean matchesCombineBox(Message bean) {
        return true;
    }

    @Override
    protected CombineBox buildBox(List<Message> pendingMessages) {
        return new PraiseRealTimeCombinedBox(pendingMessages);
    }

    /**
     * 是否参与历史加载聚合上拉
     */
    @Override
    protected boolean allowsLoadPre() {
        return true;
    }

    /**
     * 实时鼓励聚合盒子
     */
    public static class PraiseRealTimeCombinedBox extends CombineBox {
        PraiseRealTimeCombinedBox(List<Message> items) {
            super(Integer.MAX_VALUE, items, 2610);
            this.displayType = MsgDisplayType.CombinedPraiseRealTime;
        }
    }
}
