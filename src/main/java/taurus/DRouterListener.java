/*
 * Callback pair through which a router service reports that a connection was gained or lost.
 */
package taurus;

public interface DRouterListener {

    void onConnected();

    void onDisconnected();

}
