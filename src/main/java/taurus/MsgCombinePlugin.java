/*
 * Contract for plugins that detect mergeable messages, decide whether two of them belong together,
 * render a run as one spannable line, and name themselves for logging.
 */
package taurus;

import android.text.SpannableString;

import com.alibaba.wukong.im.Message;

import java.util.List;

public interface MsgCombinePlugin {

    boolean matches(Message msg);

    boolean isSameGroup(Message msg1, Message msg2);

    SpannableString combine(List<Message> msgs);

    String getPluginName();

}
