/*
 * Accepts a single string message.
 */
package taurus;

public interface MessageSink {

    void sendMessage(String param);

}
