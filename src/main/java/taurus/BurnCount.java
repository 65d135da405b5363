/*
 * Plain holder copied field by field from a BurnCountEntry row: message id, content, remaining
 * value and type; fromEntry returns null for a null entry.
 */
package taurus;

import com.alibaba.android.dingtalkim.db.BurnCountEntry;

public class BurnCount {
    public long messageId;
    public String content;
    public long remain;
    public int type;

    public static BurnCount fromEntry(BurnCountEntry entry){
        if (entry == null){
            return null;
        }

        BurnCount burnCount = new BurnCount();
        burnCount.content = entry.burnMessageContent;
        burnCount.messageId = entry.burnMessageId;
        burnCount.type = entry.burnType;
        burnCount.remain = entry.remain;

        return burnCount;
    }
}
