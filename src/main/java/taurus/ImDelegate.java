package taurus;

/**
 * The IM engine's part in the app's start and sign-out, registered with AppContext3 at start: once
 * the engine manager is created it hears messages (listeners and the pre-send hook) and keeps the
 * conversations' last messages; on sign-out it stops, drops the listeners of the old manager and
 * the signed-in user's conversations held in memory.
 */
public class ImDelegate {

    public void onManagerCreated() {
        MessageListenerRegistry.Companion.getInstance().registerListeners();
        ConvLastMsgCache.getInstance().start();
    }

    public void clearUserData() {
        ConvLastMsgCache.getInstance().stop();
        AimServiceManager.Companion.getInstance().removeAllListeners();
        ConversationCache2.getInstance().clear();
    }
}
