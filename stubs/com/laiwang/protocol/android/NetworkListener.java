// Stand-in for the Laiwang protocol (LWP) client's connection listener: told when the device's
// network comes up and when the LWP connection to the server is made.
package com.laiwang.protocol.android;

public interface NetworkListener {

    void onNetworkConnected();

    void onConnected();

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
