/*
 * Plugin contract of type "msg_extension" that toggles a per-conversation extension, tests and
 * applies it per message, and reports an integer status and count per message.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@Plugin(type = "msg_extension")
public interface MessageExtensionPlugin extends PluginInterface {
    void setExtensionEnabled(Conversation conversation, boolean z);

    boolean isExtensionApplicable(Message message);

    void applyExtension(Message message);

    int getExtensionStatus(Message message);

    int getExtensionCount(Message message);
}
