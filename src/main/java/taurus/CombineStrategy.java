/*
 * Base class for one kind of consecutive combining. ConsecutiveCombineManager drives it one
 * message at a time while walking from newest to oldest. collect starts a run.
 * resolveCombineResult then either gathers loose messages in pendingMessages until minCombineSize
 * is reached and builds a box, or grows the current box with a single message or an incoming box.
 * Subclasses supply the matching rules and box construction. combineBox and pendingMessages carry
 * state between calls until reset. seenMessages is not cleared anywhere in this class and
 * permanently excludes marked messages.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CombineStrategy {

    /**
     * The box currently being grown; null until one is built or taken from a collected boxed
     * message.
     */
    protected CombineBox combineBox;

    protected int addPosition;

    /**
     * Messages marked through markSeen (the anchor) are never combinable again by this strategy.
     */
    protected Set<Message> seenMessages = new HashSet<>();

    protected List<Message> pendingMessages = new ArrayList<>();

    private final int msgType;

    /**
     * The number of loose messages needed before a box is built, e.g. 3 for DupTextCombiner and 2
     * for KeywordCombiner.
     */
    private final int minCombineSize;

    public CombineStrategy(int msgType, int minCombineSize) {
        this.msgType = msgType;
        this.minCombineSize = minCombineSize;
    }

    //1向上，2向下
    public void setAddPosition(int addPosition) {
        this.addPosition = addPosition;
    }

    public void markSeen(Message msg) {
        if (msg != null) {
            seenMessages.add(msg);
        }
    }

    public boolean canCombine(Message msg) {
        // A boxed message is judged by its first item, so a box of texts matches like a text.
        CombineBox combineBox = CombineMsgUtils.getCombineBox(msg);
        if (combineBox != null) {
            msg = combineBox.getFirstItem();
        }
        if (seenMessages.contains(msg)) {
            return false;
        }
        if (!isNormalMessage(msg)) {
            return false;
        }
        return matchesCandidate(msg);
    }

    private boolean isNormalMessage(Message message) {
        return !(MessageUtils2.isUnsupported(message)
                || MessageUtils2.isEmptyMsg(message)
                || TopicEmotionUtils.hasInteraction(message)
              );
    }

    /**
     * 消息是否可以跟CombineModel的消息合并
     * @param msg
     */
    public boolean isCombinable(Message msg) {
        if (!canCombine(msg)) {
            return false;
        }

        CombineBox combineBox = CombineMsgUtils.getCombineBox(msg);
        if (combineBox != null) {
            msg = combineBox.getFirstItem();
        }
        // On top of canCombine, the message must also match the identity of the current run or
        // box.
        if (!matchesCombineBox(msg)) {
            return false;
        }
        return true;
    }

    /**
     * 缓存可合并的消息
     */
    public void collect(Message msg) {
        // A boxed message becomes the current box. A loose one is queued, and the subclass records
        // its identity for later matching.
        if (CombineMsgUtils.hasCombineBox(msg)) {
            this.combineBox = CombineMsgUtils.getCombineBox(msg);
        } else {
            pendingMessages.add(msg);
            recordIdentity(msg);
        }
    }

    /**
     * 结果码：0 未合并，1 新建合并，2 继续合并，3 仅缓存候选消息，4 待合并消息并入已有合并消息
     */
    public CombineResult<Message, CombineBox> resolveCombineResult(Message msg) {
        CombineBox combineBox = CombineMsgUtils.getCombineBox(msg);
        if (combineBox == null) {
            return handleSingleMessage(msg);
        } else {
            return handleCombineBox(combineBox);
        }
    }

    private CombineResult<Message, CombineBox> handleCombineBox(CombineBox msgCombineBox) {
        if (this.combineBox == null) {
            this.combineBox = msgCombineBox;
            // An incoming box is adopted and the pending loose messages join it on the side
            // opposite addPosition. With addPosition 1 they go to the bottom, since they were seen
            // first and are newer. The result is code 4 when they fit, otherwise 0.
            if (tryAddPending(this.combineBox)) {
                this.combineBox.sortMessages();
                return new CombineResult<>(this.combineBox, 4);
            }
            return new CombineResult<>(this.combineBox, 0);
        } else {
            // With a box already present, the incoming box's items are merged into it at
            // addPosition.
            if (tryMergeBox(this.combineBox, msgCombineBox)) {
                this.combineBox.sortMessages();
                return new CombineResult<>(this.combineBox, 2);
            }
            return new CombineResult<>(this.combineBox, 0);
        }
    }

    private CombineResult<Message, CombineBox> handleSingleMessage(Message msg) {
        if (this.combineBox == null) {
            // With no box, the message is queued: either a box is built (code 1) or the message is
            // only cached (code 3).
            this.combineBox = createCombineIfReady(msg);
            if (this.combineBox == null) {
                return new CombineResult<>(null, 3);
            }
            return new CombineResult<>(this.combineBox, 1);
        } else {
            // With a box present, the single message is appended (code 2), or the result is 0 when
            // the box is full or the position is invalid.
            if (tryAddMessage(this.combineBox, msg)) {
                return new CombineResult<>(this.combineBox, 2);
            }
            return new CombineResult<>(this.combineBox, 0);
        }
    }

    public CombineBox createCombineIfReady(Message msg) {
        // For example, with minCombineSize 3, collect queues the first message, the next call
        // queues a second (still null), and the third builds a box of three.
        pendingMessages.add(msg);
        if (pendingMessages.size() >= minCombineSize) {
            Collections.sort(pendingMessages);
            // The list is copied before clearPending empties pendingMessages, so the box keeps its
            // items.
            combineBox = buildBox(new ArrayList<>(pendingMessages));
            Logger3.log(null, "createCombineModel success, combinedModel type=", combineBox.getCombineType());
            clearPending();
            return combineBox;
        }
        return null;
    }

    public boolean tryAddPending(CombineBox combineBox) {
        // Pending messages are cleared whether or not they fit, so on failure they are simply
        // dropped from the strategy.
        Collections.sort(pendingMessages);
        boolean added = combineBox.addItems(pendingMessages, CombineMsgUtils.oppositeType(addPosition));
        clearPending();
        return added;
    }

    public boolean tryAddMessage(CombineBox combineBox, Message msg) {
        return combineBox.addItem(msg, addPosition);
    }

    public boolean tryMergeBox(CombineBox combineBox, CombineBox incoming) {
        return combineBox.addItems(incoming.getItems(), addPosition);
    }

    /**
     * Ends the run by dropping the box and pending messages; seenMessages is kept.
     */
    protected void reset() {
        combineBox = null;
        clearPending();
    }

    protected void clearPending() {
        pendingMessages.clear();
    }

    protected abstract boolean allowsLoadPre();

    protected abstract boolean matchesCandidate(Message msg);

    protected abstract boolean matchesCombineBox(Message msg);

    protected abstract void recordIdentity(Message msg);

    protected abstract CombineBox buildBox(List<Message> items);
}
