package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled section of the "my groups" page: a header and the group conversations listed under
 * it, as GroupAdapter shows them in an expandable list.
 */
public class ConversationGroup {

    private final String title;
    private final List<Conversation> conversations = new ArrayList<>();

    public ConversationGroup(String title, List<Conversation> conversations) {
        this.title = title;
        if (conversations != null) {
            this.conversations.addAll(conversations);
        }
    }

    public String getTitle() {
        return title;
    }

    public List<Conversation> getConversations() {
        return conversations;
    }

    public int size() {
        return conversations.size();
    }
}
