/*
 * Keeps one process-wide copy of the child messages of a single combined card and serves them in
 * pages. setMessageList must run first: it resets the cursor state and stores the list reversed.
 * getQueryMessages then checks the conversation id and card id against the stored ones and slices
 * a page. getMessageList updates hasMore and nextCursor as a side effect, and callers read them
 * afterwards through isHasMore and getNextCursor. Because the instance is shared, loading another
 * card replaces the previous card's list.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聚合卡片缓存：缓存聚合卡片内的子消息列表，用于聚合卡片消息列表页分页加载
 */
public class CombineMsgCache {

    private String cid;
    private long cardMsgId;
    private long nextCursor;
    private List<Message> messageList = new ArrayList<>();
    private boolean hasMore = false;

    public static CombineMsgCache getInstance() {
        return CombineMsgCache.SingletonHolder.instance;
    }

    static class SingletonHolder {
        private static CombineMsgCache instance = new CombineMsgCache();

        private SingletonHolder() {
        }
    }

    /**
     * 聚合卡片缓存。用于聚合卡片内的子消息列表分页加载
     * @param msgList 子消息列表
     */
    public void setMessageList(String cid, long cardMsgId, List<Message> msgList) {
        // step 1 : 初始化数据
        this.cid = cid;
        this.cardMsgId = cardMsgId;
        this.nextCursor = 0L;
        this.hasMore = false;
        // The list is cleared in place rather than replaced, so the same list instance is reused
        // from card to card.
        if (!CollectionUtils.isNullOrEmpty(messageList)) {
            messageList.clear();
        }
        // step 2 : 倒置消息顺序后保存
        messageList.addAll(msgList);
        Collections.reverse(messageList);

        Logger.info("CombineMsgCache", StringUtils.join("[CombineMsgCache] setMessageList mCid=", this.cid,
                ", mCardMsgId=", this.cardMsgId,
                ", mNextCursor=", this.nextCursor,
                ", mHasMore=", this.hasMore
        ));
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public long getNextCursor() {
        return nextCursor;
    }


    /**
     * 根据查询入参返回应该显示的消息列表
     * @param startMessageId 本页起始消息的ID（即上次返回的 nextCursor），为 0 时从头开始
     */
    public List<Message> getQueryMessages(String cid, long cardMsgId, long startMessageId, int count) {
        Logger.info("CombineMsgCache", StringUtils.join("[CombineMsgCache] getQueryMessages cid=", cid,
                ", cardMsgId=", cardMsgId,
                ", cursor=", startMessageId,
                "pageSize=", count,
                "mHasMore=", this.hasMore
                ));
        // Returns null when the request names a different conversation or card than the one last
        // stored.
        if (! TextUtils.equals(this.cid, cid) || cardMsgId != this.cardMsgId){
            Logger.info("CombineMsgCache", "[CombineMsgCache] getQueryMessages query cid or cardMsgId is not correct");
            return null;
        }

        if (CollectionUtils.isNullOrEmpty(messageList)) {
            Logger.info("CombineMsgCache", "[CombineMsgCache] getQueryMessages mMessageList  is empty");
            return null;
        }
        int index = 0;
        // 找到游标消息所在位置，找不到时从头开始
        if (startMessageId != 0){
            int size = messageList.size();
            for (int i=0; i < size; i++){
                Message tmpMsg = messageList.get(i);
                if (tmpMsg != null && tmpMsg.messageId() == startMessageId){
                    index = i;
                    break;
                }
            }
        }
        return getMessageList(index, count);
    }

    private List<Message> getMessageList(int startIndex, int count) {
        int messageListSize = messageList.size();
        if (startIndex >= messageListSize) {
            Logger.info("CombineMsgCache", StringUtils.join("[CombineMsgCache] getMessageList startIndex=", startIndex,
                    "messageListSize=", messageListSize
            ));
            return null;
        }
        // With 45 messages and count 20, start 0 gives indices 0 to 19, hasMore true and
        // nextCursor set to the id at index 20, so the next page begins with that message. Start
        // 40 gives endIndex 60, so 40 to 44 are returned with hasMore false and nextCursor 0. An
        // endIndex equal to the size also takes the second branch.
        int endIndex = startIndex + count;
        List<Message> msgList;
        if (endIndex < messageListSize) {
            msgList = messageList.subList(startIndex, endIndex);
            hasMore = true;
            Message tmpMsg = messageList.get(endIndex);
            if (tmpMsg != null) {
                nextCursor = tmpMsg.messageId();
            }
        } else {
            msgList = messageList.subList(startIndex, messageListSize);
            hasMore = false;
            nextCursor = 0;
        }
        // 返回副本，避免外部修改缓存列表
        return new ArrayList<>(msgList);
    }
}
