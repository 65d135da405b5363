package taurus;

/**
 * What the chat pages share with the pages that send on their behalf (forwarding): the pre-send
 * checker of text messages, the plug-in registered as "chat_text_message_preSend_plugin".
 */
public class ChatPageRegistry {

    private static final ChatPageRegistry INSTANCE = new ChatPageRegistry();

    private ChatInputCallback preSendChecker;

    private ChatPageRegistry() {
    }

    public static ChatPageRegistry getInstance() {
        return INSTANCE;
    }

    /** The text pre-send checker: the plug-in the registry makes for that slot, made on first use. */
    public synchronized ChatInputCallback getPreSendChecker() {
        if (preSendChecker == null) {
            preSendChecker = new ConfigurablePlugin();
        }
        return preSendChecker;
    }
}
