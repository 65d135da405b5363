/*
 * Value pair of a group and its conversation, usable as a map key or set element: equals and
 * hashCode both compare the two fields and accept nulls.
 */
package taurus;

import com.alibaba.taurus.model.GroupList;
import com.alibaba.wukong.im.Conversation;

import java.util.Objects;

public class GroupConversationPair {
    public GroupList groupList;
    public Conversation conversation;

    public GroupConversationPair(GroupList groupList, Conversation conversation) {
        this.groupList = groupList;
        this.conversation = conversation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupConversationPair that = (GroupConversationPair) o;
        if (!Objects.equals(groupList, that.groupList)) return false;
        return Objects.equals(conversation, that.conversation);
    }

    @Override
    public int hashCode() {
        int result = groupList != null ? groupList.hashCode() : 0;
        // Standard 31-based combining, with null fields contributing 0, so equal pairs always hash
        // alike.
        result = 31 * result + (conversation != null ? conversation.hashCode() : 0);
        return result;
    }
}
