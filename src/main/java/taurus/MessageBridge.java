/*
 * Loads an image from a string payload and reports back through a callback of action and data
 * strings.
 */
package taurus;

public interface MessageBridge {

    void loadImage(String payload, MessageCallback callback);

    interface MessageCallback {

        void onMessage(String action, String data);

        void onMessageWithExtra(String action, String data, String extra);
    }
}
