package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.HashMap;

/**
 * Public fields only. The conversation and members start null, and timestamp starts at zero.
 */
public class ConversationInfo {
    public Conversation conversation;
    public long timestamp;
    public String title;
    public HashMap<Long, String> members;
}
