/*
 * Plugin contract of type "chat_file" that decides whether a file action on a message is allowed,
 * given its conversation and a CryptoKeyHolder.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

@Plugin(type = "chat_file")
public interface ChatFilePlugin extends PluginInterface {
    boolean isFileActionAllowed(Conversation conversation, CryptoKeyHolder cryptoKeyHolder, Message message);
}
