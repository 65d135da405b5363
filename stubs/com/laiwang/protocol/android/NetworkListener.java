// Stand-in for the Laiwang protocol (LWP) client's connection listener: told when the device's
// network comes up and when the LWP connection to the server is made.
package com.laiwang.protocol.android;

public interface NetworkListener {

    void onNetworkConnected();

    void onConnected();

    /** A request went over the connection; the info tells its traffic. */
    default void onRequest(TrafficInfo trafficInfo) {
    }

    default void onConnectFailed(Exception e) {
    }

    default void onNetworkUnavailable() {
    }

    /** The server asks for the account's token before it lets the connection in. */
    default void onAccountTokenRequired() {
    }

    default void onDisconnected(Exception e) {
    }

    default void onStartConnect() {
    }

    /**
     * What one request sent and received over the connection.
     */
    class TrafficInfo {
    }

    /**
     * Ignores both events; subclasses override the ones they need.
     */
    class NetworkListenerAdapter implements NetworkListener {

        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onConnected() {
        }
    }
}
