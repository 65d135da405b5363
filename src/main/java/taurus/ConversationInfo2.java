/*
 * Mutable holder for a conversation's display texts, identifiers and sequence. Each setter
 * overwrites only the fields it names.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

public class ConversationInfo2 {
    public String title;
    public String subtitle;
    public String extra;
    /**
     * Boxed, so it stays null unless the boolean constructor sets it.
     */
    public Boolean enabled;
    public Long sequence ;
    public Long conversationId;
    public Conversation conversation ;

    public ConversationInfo2() {

    }

    public ConversationInfo2(boolean enabled) {
        this.enabled = enabled;
    }


    public void setTitleAndConversation(String title, Conversation conversation) {
        this.title = title ;
        this.conversation = conversation;
    }

    /**
     * Leaves title, extra and conversation untouched.
     */
    public void setIdAndSubtitle(Long conversationId, String subtitle) {
        this.conversationId = conversationId;
        this.subtitle = subtitle;
    }

    public void setIdExtraAndTitle(Long conversationId, String extra, String title) {
        this.conversationId = conversationId ;
        this.extra = extra;
        this.title = title;
    }

}
