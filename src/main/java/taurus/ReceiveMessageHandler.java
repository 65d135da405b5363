/*
 * Marker interface for handlers of received messages; it declares no methods.
 */
package taurus;

public interface ReceiveMessageHandler {
}
