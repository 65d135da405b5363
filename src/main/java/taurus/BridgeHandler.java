/*
 * Handles one named JS API call, answering through the given callback.
 */
package taurus;

public interface BridgeHandler {
    boolean handle(String jsApiName, BridgeRequest request, WebCallback callback);
}
