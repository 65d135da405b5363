package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.Comparator;

/**
 * The group picker's order when groups are listed by creation: the most recently created first.
 * Entries without a conversation count as created at 0, so they come last.
 */
public class NewConversationComparator implements Comparator<DingtalkConversation> {

    @Override
    public int compare(DingtalkConversation dc1, DingtalkConversation dc2) {
        long time1 = dc1 == null || dc1.mConversation == null ? 0 : dc1.mConversation.createdAt();
        long time2 = dc2 == null || dc2.mConversation == null ? 0 : dc2.mConversation.createdAt();
        return Long.compare(time2, time1);
    }
}
