package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterContainer;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * Makes a message's one-line view model with the first message processor of the
 * "chat_messageProcessor_manager" configuration ("messageProcessors", in order) that can handle it.
 */
@RegisterContainer("chat_messageProcessor_manager")
public class MessageViewModelProvider implements RawConfigHolder {

    private static volatile MessageViewModelProvider sInstance;

    private RawConfig rawConfig;

    private MessageViewModelProvider() {
        this.rawConfig = ConfigManager2.getInstance() == null ? null : ConfigManager2.getInstance().getRawConfig("chat_messageProcessor_manager");
    }

    public static MessageViewModelProvider getInstance() {
        if (sInstance == null) {
            synchronized (MessageViewModelProvider.class) {
                if (sInstance == null) {
                    sInstance = new MessageViewModelProvider();
                }
            }
        }
        return sInstance;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    /** The configured processors, in their configured order; never null. */
    public List<MessageDisplayHandler> getProcessors() {
        return SlotResolver.resolve(rawConfig, "messageProcessors", this, null, MessageDisplayHandler.class);
    }

    /** The view model of the first processor that handles the message; null for a null message or when none does. */
    public MessageViewModel getViewModel(Message message) {
        if (message == null) {
            return null;
        }
        for (MessageDisplayHandler processor : getProcessors()) {
            if (processor.canHandle(message)) {
                return processor.createViewModel(message);
            }
        }
        return null;
    }
}
