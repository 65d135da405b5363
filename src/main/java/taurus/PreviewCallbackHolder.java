/*
 * Holds one MessageBridge for the whole process behind a single instance; setting a new bridge
 * replaces the old one.
 */
package taurus;

/**
 * Singleton that holds the shared {@link MessageBridge} callback.
 */
public class PreviewCallbackHolder {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static PreviewCallbackHolder INSTANCE = new PreviewCallbackHolder();
    private MessageBridge callback;

    private PreviewCallbackHolder() {

    }

    public static PreviewCallbackHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null until setCallback has been called.
     */
    public MessageBridge getCallback() {
        return callback;
    }

    public void setCallback(MessageBridge callback) {
        this.callback = callback;
    }
}
