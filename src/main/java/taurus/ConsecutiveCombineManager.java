/*
 * Folds runs of similar consecutive messages near the insertion edge of a message list into
 * synthetic combined messages, using a list of CombineStrategy objects. combineList cuts out the
 * new messages plus five neighbours at the insertion end. combineConsecutive walks that slice from
 * the last element to the first, letting the current strategy absorb each message or choosing a
 * new one, and applyCombineResult turns each result code into edits of the rebuilt list.
 * trimAdjacent then drops redundant praise and dup-text messages that sit right after a combined
 * message. The processed slice is spliced back at the same end. Strategy state such as
 * seenMessages lasts as long as the manager.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 连续合并管理
 */
public class ConsecutiveCombineManager {

    /**
     * Order matters: findCombiner returns the first strategy that accepts a message. The last two
     * strategies exist only if their gray flags were on when the manager was built.
     */
    private final List<CombineStrategy> combiners = new ArrayList<>();

    public ConsecutiveCombineManager() {
        combiners.add(new PraiseRealTimeCombineStrategy());
        combiners.add(new MarkdownSystemCombineStrategy());
        combiners.add(new NotificationCombineStrategy());
        combiners.add(new DupTextCombiner());
        if (ImGrayConfig.isCombineChatSceneEnabled()) {
            combiners.add(new KeywordCombiner());
        }
        if (ImGrayConfig.isGroupRoleSysMsgCombineEnabled()) {
            combiners.add(new SystemCombineStrategy());
        }
    }

    private CombineStrategy findCombiner(Message msg, boolean isLoadPre) {
        for (CombineStrategy combiner : combiners) {
            if (combiner == null) {
                continue;
            }
            // In load-pre mode, strategies that disallow it are skipped even if they could
            // combine.
            if (isLoadPre && !combiner.allowsLoadPre()) {
                continue;
            }
            if (combiner.canCombine(msg)) {
                return combiner;
            }
        }
        return null;
    }

    private void feedMessage(Message msg) {
        if (msg == null) {
            return;
        }
        for (CombineStrategy combiner : combiners) {
            if (combiner == null) {
                continue;
            }
            // Marks the anchor as seen in every strategy, so it can never be combined.
            combiner.markSeen(msg);
        }
    }

    private void setAllAddPosition(int addPosition) {
        for (CombineStrategy combiner : combiners) {
            if (combiner == null) {
                continue;
            }
            combiner.setAddPosition(addPosition);
        }
    }

    //消息实时合并
    // 合并最新消息总数 + 额外预处理 5 条
    public void combineList(Conversation conversation, List<Message> msgList, int newMsgCount,
                            int addPos, Message markdownParament, boolean isLoadPre) {
        TraceUtil.recordTrace("im", null, StringUtils3.join("ConsecutiveCombineManager",
                "[combineMsgList] combine start. msgList.size=", msgList.size()));
        // A null anchor is ignored by feedMessage.
        feedMessage(markdownParament);
        List<Message> combineList = null;
        int size = msgList.size();
        //为了避免消息少，这里只有新消息数加5不大于当前消息数时才去subList
        if (size >= (newMsgCount + 5)) {
            int startIdx = 0;
            int endIdx = size;
            if (addPos == 1) {
                startIdx = 0;
                endIdx = newMsgCount + 5;
            } else {
                startIdx = size - (newMsgCount + 5);
                endIdx = size;
            }
            combineList = new ArrayList<>(msgList.subList(startIdx, endIdx));
            // The slice is taken out of msgList and put back at the same end after combining, so
            // the rest of the list is not reprocessed.
            msgList.removeAll(combineList);
        } else {
            combineList = new ArrayList<>(msgList);
            msgList.clear();
        }
        List<Message> combinedResult = combineConsecutive(conversation, combineList, isLoadPre);

        if (addPos == 1) {
            msgList.addAll(0, combinedResult);
        } else {
            msgList.addAll(combinedResult);
        }
        TraceUtil.recordTrace("im", null, StringUtils3.join("ConsecutiveCombineManager",
                "[combineMsgList] combine start. msgList.size=", msgList.size()));
    }

    private List<Message> combineConsecutive(Conversation conversation, List<Message> msgList, boolean isLoadPre) {
        LinkedList<Message> result = new LinkedList<>();
        // Every strategy adds at the top because the walk runs from the end of the slice towards
        // its start.
        setAllAddPosition(1);
        CombineStrategy currentCombiner = null;
        CombineResult<Message, CombineBox> action = null;
        // Walking backwards while using addFirst keeps the result in the slice's original order.
        int i = msgList.size() - 1;
        Set<Message> combinedSupplier = new HashSet<>();
        while (i >= 0) {
            Message msg = msgList.get(i);
            // A top message is passed through without resetting currentCombiner, so a run can
            // continue across it.
            if (MessageUtils2.isTopMessage(msg)) {
                result.addFirst(msg);
                i--;
                continue;
            }
            // The condition is true only when isLoadPre is false. In that case praise and dup-text
            // messages stay as they are, are recorded in combinedSupplier for trimAdjacent, and do
            // not end the current run.
            if (!isLoadPre != false && MessageUtils2.isPraiseMsg(msg)) {
                //标记最新点赞消息
                result.addFirst(msg);
                combinedSupplier.add(msg);
                i--;
                continue;
            }

            if (!isLoadPre != false && MessageUtils2.isDupTextMsg(msg)) {
                //标记最新单次消息
                result.addFirst(msg);
                combinedSupplier.add(msg);
                i--;
                continue;
            }

            // If the current strategy absorbs the message and the result is applied, the message
            // has already been placed or folded into a box.
            if (currentCombiner != null && currentCombiner.isCombinable(msg)) {
                action = currentCombiner.resolveCombineResult(msg);
                if (applyCombineResult(conversation, result, msg, combinedSupplier, action, isLoadPre)) {
                    i--;
                    continue;
                }
            }
            // Otherwise the run ends: its box and pending messages are dropped, and the message
            // may start a new run.
            if (currentCombiner != null) {
                currentCombiner.reset();
            }
            currentCombiner = findCombiner(msg, isLoadPre);
            if (currentCombiner != null) {
                currentCombiner.collect(msg);
            }
            // A collected message is still added to the result, so candidates stay visible until a
            // box forms and case 1 removes them.
            result.addFirst(msg);
            i--;
        }
        // A final reset means the next call starts with no leftover box or pending messages.
        if (currentCombiner != null) {
            currentCombiner.reset();
        }
        return result;
    }

    private boolean applyCombineResult(Conversation conversation, LinkedList<Message> msgList, Message msg, Set<Message> combinedSupplier,
                                       CombineResult<Message, CombineBox> action, boolean isLoadPre) {
        // Code 0 or a null result returns false, which makes the caller end the run.
        if (action == null || action.getCode() == 0) {
            return false;
        }
        CombineBox combineBox = action.getModel();
        int actionCode = action.getCode();
        switch (actionCode) {
            // 新建合并
            case 1: {
                if (combineBox == null) {
                    return false;
                }
                List<Message> items = combineBox.getItems();
                if(items != null){
                    // The loose candidates already placed in the list are removed and replaced by
                    // one combined message at the front. For example, A, B, C become X.
                    msgList.removeAll(items);
                }
                Message combined = CombineMsgUtils.buildCombinedMessage(conversation, combineBox,
                        combineBox.getCombineType(), combineBox.getDisplayType());
                msgList.addFirst(combined);
                trimAdjacent(msgList, combinedSupplier, actionCode);
                //埋点
                uploadClick(combineBox, isLoadPre);
                return true;
            }
            // 继续合并
            case 2: {
                // The message went into a box that is already in the list, so nothing is added to
                // the result.
                trimAdjacent(msgList, combinedSupplier, actionCode);
                return true;
            }
            // 待合并消息并入已有合并消息
            case 4: {
                if (combineBox == null) {
                    return false;
                }
                // The pending messages that joined the incoming box are removed from the list, and
                // the boxed message itself is placed at the front.
                List<Message> items = combineBox.getAddedItems();
                if(items != null){
                    msgList.removeAll(items);
                }
                msgList.addFirst(msg);
                trimAdjacent(msgList, combinedSupplier, actionCode);
                return true;
            }
            // 仅缓存候选消息
            case 3: {
                // The candidate stays visible while the strategy waits for enough matches.
                msgList.addFirst(msg);
                return true;
            }
        }
        // Any other non-zero code counts as handled.
        return true;
    }

    private void uploadClick(CombineBox combineBox, boolean isLoadPre) {
        if (combineBox == null) {
            return;
        }
        HashMap<String, String> properties = new HashMap<>();
        // buidType records load-pre (1) versus bottom (2). contentType is set only for the two
        // real-time display types.
        properties.put("buidType", isLoadPre ? "1" : "2");
        MsgDisplayType msgDisplayType = combineBox.getDisplayType();
        if(msgDisplayType == MsgDisplayType.CombinedDupTextMsgRealTime) {
            properties.put("contentType", "1");
        }else if(msgDisplayType == MsgDisplayType.CombinedPraiseRealTime){
            properties.put("contentType", "2");
        }
        UserTracker.getTracker().uploadClickPropsWithSpmD("im_chat_samemessage_merge", properties);
    }

    private void trimAdjacent(List<Message> msgList, Set<Message> combinedSupplier, int actionCode) {
        if (combinedSupplier == null || combinedSupplier.isEmpty()) {
            return;
        }
        if (CollectionUtils7.isNullOrEmpty(msgList)) {
            return;
        }
        int trimCount = 0;
        // The message at index 0 is the one just placed; only supplier messages directly after it
        // are considered.
        Message supplierStart = msgList.get(0);

        if (actionCode == 1) {
            if (!CombineMsgUtils.hasCombineBox(supplierStart)) {
                return;
            }
            Iterator iterator = msgList.iterator();
            // For a new box, supplier messages following the combined message are scanned. The
            // first is kept and later ones are removed until a non-supplier appears. For example,
            // X, P1, P2, M becomes X, P1, M. The trimCount limit means at most two are removed.
            while (iterator.hasNext() && trimCount < 3) {
                Message msg = (Message) iterator.next();
                if (supplierStart == msg) continue;
                if (combinedSupplier.contains(msg)) {
                    if (trimCount > 0) {
                        iterator.remove();
                    }
                    trimCount += 1;
                } else {
                    return;
                }
            }
        } else if (actionCode == 4) {
            if (!CombineMsgUtils.hasCombineBox(supplierStart)) {
                return;
            }
            // When a box absorbed pending messages and the next two messages are both suppliers,
            // the first of them is removed.
            if (msgList.size() >= 3) {
                Message pre = msgList.get(1);
                Message next = msgList.get(2);
                if (combinedSupplier.contains(pre) && combinedSupplier.contains(next)) {
                    msgList.remove(pre);
                }
            }
        } else if (actionCode == 2) {
            // When a message joined an existing box, a supplier at the front of the list is
            // removed.
            if (combinedSupplier.contains(supplierStart)) {
                msgList.remove(0);
            }
        }
    }
}
