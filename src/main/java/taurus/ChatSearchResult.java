/*
 * Mutable holder for one conversation's search hit: the conversation, its user, a hit count and
 * the matching chat records, each filled by a setter and returned as stored.
 */
package taurus;

import com.alibaba.taurus.models.SearchChatRecordModel;
import com.alibaba.taurus.user.interfaze.bean.UserBean;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class ChatSearchResult {
    private Conversation conversation;
    private UserBean user;
    /**
     * Set separately from records, so it need not match records.size(); records stays null until
     * setRecords runs.
     */
    private int count;
    private List<SearchChatRecordModel> records;

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setRecords(List<SearchChatRecordModel> records) {
        this.records = records;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public UserBean getUser() {
        return user;
    }


    public int getCount() {
        return count;
    }

    public List<SearchChatRecordModel> getRecords() {
        return records;
    }
}
