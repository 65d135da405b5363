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

    /** The group type a new group is made as: 1 org group, 2 cooperative group, 0 a normal one. */
    public int type;
    /** The conversation tag of that type, as ConversationUtils2.isOrgGroup(long) reads it. */
    public int subType;
    /** The type's name; empty for the default name of the type. */
    public String name;
    public String iconMediaId;
    /** What the type was picked with (a template's data); empty for none. */
    public String extra;
}
