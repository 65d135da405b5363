/*
 * Public mutable record of a space entry with size, path, name, conversation, message and
 * extension fields.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

public class SpaceItem {
    public SpaceDo space;
    public long size;
    public String path;
    public String name;
    public String conversationId;
    public String messageId;
    public String spaceExtension;
}
