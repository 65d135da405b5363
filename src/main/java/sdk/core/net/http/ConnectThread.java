package sdk.core.net.http;

class ConnectThread extends Thread {
    final HttpHandler handler;

    ConnectThread(HttpHandler httphandler) {
        super();
        handler = httphandler;
    }

    @Override
    public void run() {
        // Does the blocking network work off the caller's thread.
        handler.connector.execute();
    }
}
