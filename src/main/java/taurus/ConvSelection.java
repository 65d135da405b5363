package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Which members of a conversation a member list loads, and how: the conversation, whether bots are
 * checked, whether the total is counted, how many members at most (0 for all) and whether they
 * come sorted.
 */
public class ConvSelection {
    public String conversationId;
    public Conversation conversation;
    public boolean checkRobot;
    public boolean needCount = true;
    public int limit;
    public boolean sorted;
}
