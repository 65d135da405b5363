/*
 * Performs a second grouping pass over a loaded message list, collecting messages that share a
 * group id into one combined message per group. The constructor fixes the rule order, with the
 * interactive card rule present only when its gray switch is on, and findHandler returns the first
 * rule in that order that matches. combineMessages walks the list from the end, keeping a map from
 * group id to the combined message that owns the group. It wraps, absorbs or merges each message
 * in place.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.chat.combine.model.MergeObject;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * 延迟聚合管理器：按 groupId 将消息进一步聚合。
 *
 * 所有规则统一实现 CombineHandler 接口，按列表顺序依次匹配。
 */
public class ExtMessageCombineManager {

    private final List<CombineHandler> handlers = new ArrayList<>();

    public ExtMessageCombineManager() {
        handlers.add(new CombinedMarkdownRule());
        handlers.add(new TemplateMessageRule());
        if (ImGrayConfig.isInteractiveCardAggregationEnabled()) {
            TraceUtil.recordTrace("im", null,
                    StringUtils.join("ExtMessageCombineManager",
                            "[ExtMessageCombineManager] InteractiveCardMessageCombinePlugin enabled"));
            handlers.add(new AggregationCardRule());
        }
        handlers.add(new InnerPageQuoteRule());
        handlers.add(new CrossPageQuoteCombineHandler());
    }

    /**
     * 依次匹配该消息对应的 handler，匹配不到则返回 null。
     */
    private CombineHandler findHandler(Message msg) {
        for (CombineHandler handler : handlers) {
            if (handler.matches(msg)) {
                return handler;
            }
        }
        return null;
    }

    /**
     * 对消息列表执行延迟聚合。从尾部向头部迭代，原地修改列表。
     */
    public List<Message> combineMessages(Conversation conversation, List<Message> msgList) {
        if (msgList == null || msgList.isEmpty() || handlers.isEmpty()) {
            return msgList;
        }

        TraceUtil.recordTrace("im", null,
                StringUtils.join("ExtMessageCombineManager",
                        "[combineMessages] combine start. msgList.size=", msgList.size()));

        // Maps each group id to the first combined message met from the tail; messages of that
        // group found earlier in the list are added into it.
        Map<String, Message> combinedMsg = new HashMap<>();

        // 从尾部向头部迭代
        ListIterator<Message> iterator = msgList.listIterator(msgList.size());
        while (iterator.hasPrevious()) {
            Message msg = iterator.previous();

            if (!CombineMsgUtils.hasCombineBox(msg)) {
                // 裸消息：尝试追加到已有的聚合盒子
                String groupId = getGroupId(msg);
                if (TextUtils.isEmpty(groupId)) {
                    continue;
                }
                // A group id is recorded only when a handler is found, so a bare message with no
                // matching rule leaves the group open for an earlier message to start it.
                if (!combinedMsg.containsKey(groupId)) {
                    // 如果已被设置为不参与延迟聚合，跳过
                    if (TextUtils.equals(msg.extension("disableMerge"), "1")) {
                        continue;
                    }
                    // 通过 handler 匹配该消息是否属于某个延迟聚合规则
                    CombineHandler handler = findHandler(msg);
                    if (handler != null) {
                        Message combined = createCombinedMessage(conversation, msg, handler);
                        combinedMsg.put(groupId, combined);
                        // Example: for [a(g1), b(g1), c(g2)] with matching rules, c is wrapped
                        // first, then b is wrapped in place, then a is added to b's box and
                        // removed, leaving two combined messages.
                        iterator.set(combined);
                    }
                } else {
                    CombineBox box = CombineMsgUtils.getCombineBox(combinedMsg.get(groupId));
                    // A message the box rejects stays in the list as a bare message.
                    if (box.addItem(msg, 1)) {
                        iterator.remove();
                    }
                }
            } else {
                // 已有盒子：尝试与已收集的同类聚合合并
                CombineBox incomingBox = CombineMsgUtils.getCombineBox(msg);
                // An existing box is grouped by its last item's group id, and only when its
                // handler is a CombineHandler.
                String groupId = getGroupId(incomingBox.getLastItem());
                if (TextUtils.isEmpty(groupId)) {
                    continue;
                }
                Object handler = incomingBox.getCombineHandler();
                if (!(handler instanceof CombineHandler)) {
                    continue;
                }
                if (!combinedMsg.containsKey(groupId)) {
                    combinedMsg.put(groupId, msg);
                } else {
                    CombineBox existingBox = CombineMsgUtils.getCombineBox(combinedMsg.get(groupId));
                    // Boxes of the same group but a different combine type stay separate. For the
                    // same type, the incoming box's items are fed from its tail into the existing
                    // box, and the incoming message is removed whether or not each item was
                    // accepted.
                    if (existingBox != incomingBox && existingBox.getCombineType() == incomingBox.getCombineType()) {
                        List<Message> incomingItems = incomingBox.getItems();
                        if (incomingItems != null) {
                            ListIterator<Message> itemIt = incomingItems.listIterator(incomingItems.size());
                            while (itemIt.hasPrevious()) {
                                existingBox.addItem(itemIt.previous(), 1);
                            }
                        }
                        iterator.remove();
                    }
                }
            }
        }

        TraceUtil.recordTrace("im", null,
                StringUtils.join("ExtMessageCombineManager",
                        "[combineMessages] combine end. msgList.size=", msgList.size()));
        return msgList;
    }

    /**
     * 将单条消息包装成聚合消息。
     */
    private Message createCombinedMessage(Conversation conversation, Message msg, CombineHandler handler) {
        CombineBox box = handler.createBox(msg);
        box.setCombineHandler(handler);
        box.setMergeable(false);
        return CombineMsgUtils.buildCombinedMessage(conversation, box, box.getCombineType(), box.getDisplayType());
    }

    /**
     * 从消息中提取 groupId：优先取 extension 中的值，否则从 MergeObject 中解析。
     */
    private String getGroupId(Message msg) {
        // Returns null or empty when neither the extension nor a MergeObject provides an id;
        // callers skip such messages.
        String groupId = msg.extension("groupId");
        if (TextUtils.isEmpty(groupId)) {
            MergeObject mergeObj = MergeObject.parseFromMessage(msg);
            if (mergeObj != null) {
                groupId = mergeObj.mGroupId;
            }
        }
        return groupId;
    }
}
