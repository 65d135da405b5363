/*
 * Runs the connector an HttpHandler holds at construction on a separate thread.
 */
package sdk.core.net.http;

import sdk.core.net.client.HttpConnector;

class ConnectThread extends Thread {
    final HttpConnector connector;

    ConnectThread(HttpHandler httphandler) {
        super();
        connector = httphandler.connector;
    }

    @Override
    public void run() {
        connector.execute();
    }
}
