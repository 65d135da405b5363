package taurus;

/**
 * What a bundle passes to open a conversation: its id and, optionally, text put in the input box.
 */
public class ConversationNavParam {
    public String conversationId;
    public String preText;
}
