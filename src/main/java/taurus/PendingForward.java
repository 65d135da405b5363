package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * The combined forward of picked messages to one target conversation, with the note the user
 * added. ForwardManager sends it and reports the combined message to its callback.
 */
public class PendingForward extends PendingTask {

    public final Activity activity;
    /** The target conversation. */
    public final Conversation conversation;
    public final List<Message> messages;
    /** The note sent after the forward; null when none. */
    public ForwardAppendInfo appendInfo;

    public PendingForward(Activity activity, Conversation conversation, List<Message> messages) {
        this.activity = activity;
        this.conversation = conversation;
        this.messages = messages;
    }

    /** A target and at least one message. */
    @Override
    public boolean isValid() {
        return conversation != null && messages != null && !messages.isEmpty();
    }
}
