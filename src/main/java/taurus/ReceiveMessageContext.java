/*
 * Empty context record attached to received message data; it prints as an empty record.
 */
package taurus;

public final class ReceiveMessageContext {

    @Override
    public String toString() {
        return "ReceiveMessageContext{}";
    }
}
