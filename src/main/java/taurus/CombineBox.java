/*
 * Holds an ordered group of messages that the chat list shows as one combined entry, together with
 * a combine type, a display type and an opaque handler object set by whichever strategy or rule
 * built it. Both constructors pass the display count and items to the base model and fix the
 * combine type. The remaining methods read, sort, split or replace those items. equals compares
 * two boxes item by item.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class CombineBox extends CombinedMsgModel<Message> {

    protected final int combineType;//聚合类型
    protected MsgDisplayType displayType;
    /**
     * 是否允许将后续消息合并进本盒子
     */
    private boolean mergeable = true;
    /**
     * Stored as Object. ExtMessageCombineManager only acts on boxes whose handler is a
     * CombineHandler, and CompositeCombineStrategy only on a MsgCombinePlugin, so the type set
     * here decides which of them can extend the box later.
     */
    private Object combineHandler;

    public CombineBox(int displayCount, Message first, Message last, int combineType) {

        super(displayCount, first, last);
        this.combineType = combineType;
    }

    public CombineBox(int displayCount, List<Message> items, int combineType) {

        super(displayCount, items);
        this.combineType = combineType;
    }

    public MsgDisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(MsgDisplayType displayType) {
        this.displayType = displayType;
    }

    public Object getCombineHandler() {
        return combineHandler;
    }

    public void setCombineHandler(Object handler) {
        combineHandler = handler;
    }

    public void setMergeable(boolean mergeable) {
        this.mergeable = mergeable;
    }

    /**
     * Takes the creation time of the last item; an empty box, or one whose last item is null,
     * reports 0.
     */
    public long getCreatedAt() {
        Message convMessage = this.getLastItem();
        if (convMessage == null) {
            return 0;
        }
        return convMessage.createdAt();
    }

    /**
     * Matches by Message.equals. Searching from the end means that only the equal entry nearest
     * the end is replaced when duplicates exist. True when an entry was replaced.
     */
    public boolean replaceMessage(Message msg) {
        // step 1：校验 list
        if (items == null || items.isEmpty()) return false;

        // step 2：列表逆序遍历，找到原消息并替换
        ListIterator<Message> iterator = items.listIterator(items.size());
        while (iterator.hasPrevious()) {
            Message tmpMsg = iterator.previous();
            if (tmpMsg.equals(msg)) {
                iterator.set(msg);
                return true;
            }
        }
        return false;
    }

    public int getCombineType() {
        return combineType;
    }

    /**
     * 按消息自身的比较规则排序
     */
    public void sortMessages() {
        Collections.sort(items);
    }

    //获取聚合盒子中的普通消息
    public List<Message> getNormalMessages() {
        // Builds a new list, so a caller such as CombineMsgRecallUtil can reverse the result
        // without reordering the box's own items.
        List<Message> normalItems = new ArrayList<>();
        for (Message normalMessage : this.items) {
            if (!MessageUtils2.isSpecialMessage(normalMessage)) {
                // not special message
                normalItems.add(normalMessage);
            }
        }
        return normalItems;
    }

    //获取特殊消息
    public List<Message> getSpecialMessages() {
        List<Message> specialItems = new ArrayList<>();
        for (Message specialMessage : this.items) {
            if (MessageUtils2.isSpecialMessage(specialMessage)) {
                specialItems.add(specialMessage);
            }
        }

        return specialItems;
    }


    /**
     * Two boxes are equal only when their item lists have the same size and each pair at the same
     * index is non-null and equal by Message.equals. A null entry on either side makes them
     * unequal, even when both entries are null. Combine type, display type and handler are not
     * compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof CombineBox)) {
            return false;
        } else {
            List<Message> otherItems = ((CombineBox) o).getItems();
            int otherSize = otherItems.size();
            if (this.items.size() != otherSize) {
                return false;
            }

            for (int i = 0; i < otherSize; i++) {
                Message msg1 = this.items.get(i);
                Message msg2 = otherItems.get(i);
                if (msg1 == null || msg2 == null) {
                    return false;
                }

                if (!msg1.equals(msg2)) {
                    return false;
                }
            }
        }
        return true;
    }
}
