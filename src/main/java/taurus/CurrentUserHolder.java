package taurus;

import com.alibaba.android.ark.AIMConvService;

/**
 * What the current user has open right now: the conversation the chat screen set active on the IM
 * engine (ConversationService.setCurrentConversationId).
 */
public class CurrentUserHolder {

    private static final CurrentUserHolder INSTANCE = new CurrentUserHolder();

    public static CurrentUserHolder getInstance() {
        return INSTANCE;
    }

    /** The id of the open conversation; null when none is open or the engine is not up. */
    public String getCurrentConversationId() {
        AIMConvService convService = AimServiceManager.Companion.getInstance().getConvService();
        return convService == null ? null : convService.GetActiveCid();
    }
}
