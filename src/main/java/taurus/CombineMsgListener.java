/*
 * Keeps a conversation's in-memory message list combined as messages arrive, acting as a
 * MsgListListener. onMsgListAdd inserts the new batch at the top (load older) or bottom, runs
 * real-time combining only while no anchor has been seen, then runs consecutive combining over the
 * insertion edge. onMsgListUpdate re-runs consecutive combining on the tail. When a single update
 * ends up next to a combine box at the list end, it also stores in that box's extras which
 * messages should play an entry animation. needsRefresh is state shared by all calls on one
 * listener.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息实时合并
 */
public class CombineMsgListener implements MsgListListener {

    /**
     * 插入消息时是否进行实时合并，传入锚点消息后关闭
     */
    private boolean needsRefresh = true;

    //连续合并
    private ConsecutiveCombineManager consecutiveCombiner = new ConsecutiveCombineManager();

    //实时合并
    private ExtMessageCombineManager realTimeCombiner = new ExtMessageCombineManager();

    @Override
    public boolean onMsgListAdd(Conversation conversation, List<Message> currentMsgList,
                                List<Message> newMsgList, Message anchorMessage, boolean isLoadPre) {
        // Null or empty input leaves the list untouched and returns false so the caller knows
        // nothing was added.
        if (newMsgList == null || newMsgList.isEmpty() || currentMsgList == null) {
            return false;
        }

        TraceUtil.recordTrace("im", null,
                StringUtils3.join("CombineMsgManagerV2", "[onMsgListAdd] currentMsgList.size=", currentMsgList.size(),
                        " newMsgList.size=", newMsgList.size(), " isLoadPre=", isLoadPre));
        // 1 顶部插入，2 底部插入
        int addPosition = isLoadPre ? 1 : 2;

        // Once any call passes an anchor, needsRefresh stays false for the rest of this listener's
        // life, so later adds skip realTimeCombiner.
        if (anchorMessage != null) {
            needsRefresh = false;
        }
        if (addPosition == 1) {
            currentMsgList.addAll(0, newMsgList);
        } else {
            currentMsgList.addAll(newMsgList);
        }
        if (needsRefresh && realTimeCombiner != null) {
            realTimeCombiner.combineMessages(conversation, currentMsgList);
        }
        if (consecutiveCombiner != null) {
            // newMsgList.size() tells the combiner how many messages at the insertion edge are
            // new, so it only reprocesses that slice plus a margin.
            consecutiveCombiner.combineList(conversation, currentMsgList, newMsgList.size(), addPosition, anchorMessage, false);
        }

        return true;
    }

    @Override
    public void onMsgListUpdate(Conversation conversation, List<Message> currentMsgList,
                                ArrayList<Message> updateMesages) {
        if (currentMsgList == null || updateMesages == null) {
            return;
        }
        //当前列表中的消息数不少于更新的消息数时才进行合并
        if (currentMsgList.size() < updateMesages.size()) {
            return;
        }
        if (consecutiveCombiner != null) {
            // The previous message must be read before combineList rewrites the list. For example,
            // with 10 current and 1 updated message it is the one at index 8.
            Message preItem = findPrevMessage(currentMsgList, updateMesages);
            // Always bottom insertion with no anchor. Passing true as isLoadPre makes the manager
            // skip praise and dup-text marking and use only strategies that allow load-pre.
            consecutiveCombiner.combineList(conversation, currentMsgList, updateMesages.size(), 2, null, true);
            Message lastItem = currentMsgList.get(currentMsgList.size() - 1);
            //最后一条是合并消息时，记录需要做进场动画的消息
            if (updateMesages.size() == 1 && CombineMsgUtils.hasCombineBox(lastItem)) {
                CombineBox combineBox = CombineMsgUtils.getCombineBox(lastItem);
                if (combineBox == null) {
                    return;
                }
                Message newItem = updateMesages.get(0);
                //新进消息本身已经是CombinedMsg了，退出
                if (CombineMsgUtils.hasCombineBox(newItem)) {
                    // A new message that already carries a box is not animated.
                    return;
                }
                //pre msg不是CombinedMsg，合并中的全部消息都做动画
                if (!CombineMsgUtils.hasCombineBox(preItem)) {
                    // The message before the update was not combined, so the box is new and every
                    // item animates. A copy is stored so later changes to the box's items do not
                    // alter the animated list.
                    combineBox.putExtra("realTimeCombineAnimatorMsgList", new ArrayList<Message>(combineBox.getItems()));
                } else {
                    //自己发送且不是+1消息时，才播动画
                    if ((newItem.senderId() == (UserEngineInterface.getInterfaceImpl().getCurrentUid()))
                            && !Boolean.TRUE.toString().equals(newItem.extension("fromPlusOne"))) {
                        combineBox.putExtra("realTimeCombineAnimatorMsgList", Collections.singletonList(newItem));
                    }
                }
            }
        }
    }

    /**
     * Returns the message just before the updated tail block, or null when the update covers the
     * whole list.
     */
    private Message findPrevMessage(List<Message> currentMsgList, ArrayList<Message> updateMesages) {
        int size = updateMesages.size();
        int index = currentMsgList.size() - size - 1;
        if (index >= 0){
            return currentMsgList.get(index);
        }
        return null;
    }


}
