package taurus;

/**
 * Display settings of a chat row that come from the app's switches.
 */
public class ChatConfigHelper {

    private final ChatContext3 context;

    public ChatConfigHelper(ChatContext3 context) {
        this.context = context;
    }

    /** Whether taps on the chat title open its copy dialog (the "chat_title_click_android" switch). */
    public boolean isEnableTitleClick() {
        return ImSwitchUtils.isSwitchEnabled("chat_title_click_android", true);
    }

    /** Whether medals are drawn over the sender's avatar. */
    public boolean isShowAvatarModel() {
        return ImSwitchUtils.isSwitchEnabled("show_avatar_medal_android", true);
    }
}
