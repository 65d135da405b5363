// Stand-in for the Laiwang protocol (LWP) client's connection listener: told when the device's
// network comes up and when the LWP connection to the server is made, tried, lost or fails.
package com.laiwang.protocol.android;

public interface NetworkListener {

    void onNetworkConnected();

    void onConnected();

    /** The device has no network. */
    void onNetworkUnavailable();

    /** A connection attempt starts. */
    void onStartConnect();

    /** A connection attempt failed. */
    void onConnectFailed(Exception e);

    /** The connection was lost. */
    void onDisconnected(Exception e);

    /** The server asks for the account's token before it goes on. */
    void onAccountTokenRequired();

    /** A request went over the connection; its traffic is given. */
    void onRequest(TrafficInfo trafficInfo);

    /** The bytes one request sent and received. */
    class TrafficInfo {
        public long sentBytes;
        public long receivedBytes;
    }

    /**
     * Ignores all events; subclasses override the ones they need.
     */
    class NetworkListenerAdapter implements NetworkListener {

        @Override
        public void onNetworkConnected() {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onNetworkUnavailable() {
        }

        @Override
        public void onStartConnect() {
        }

        @Override
        public void onConnectFailed(Exception e) {
        }

        @Override
        public void onDisconnected(Exception e) {
        }

        @Override
        public void onAccountTokenRequired() {
        }

        @Override
        public void onRequest(TrafficInfo trafficInfo) {
        }
    }
}
