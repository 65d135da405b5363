package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.forward.ForwardAppendInfo;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * The one-by-one forward of picked messages to one target conversation, with the note the user
 * added. execute arms it with the callback for its result; EncryptForwardManager.send sends it.
 */
public class ForwardTask {

    public final Activity activity;
    /** The target conversation. */
    public final Conversation conversation;
    public final List<Message> messages;
    /** The note sent after the forward; null when none. */
    public ForwardAppendInfo appendInfo;

    Callback<List<Message>> callback;

    public ForwardTask(Activity activity, Conversation conversation, List<Message> messages) {
        this.activity = activity;
        this.conversation = conversation;
        this.messages = messages;
    }

    public void execute(Callback<List<Message>> callback) {
        this.callback = callback;
    }

    /** A target and at least one message. */
    public boolean isValid() {
        return conversation != null && messages != null && !messages.isEmpty();
    }
}
