/*
 * Empty response to a send-message call; it has no fields.
 */
package taurus;

public final class SendMessageResponse {

    @Override
    public String toString() {
        return "SendMessageResponse{}";
    }
}
