package taurus;

import okhttp3.WebSocket;

/**
 * Told what happens on a web socket that HttpClient4 opened; each step does nothing unless
 * overridden.
 */
public abstract class WebSocketListener {

    /** The socket is open; response is the server's upgrade answer. */
    public void onOpen(WebSocket webSocket, HttpResponse3 response) {
    }

    public void onMessage(WebSocket webSocket, String text) {
    }

    /** The server asked to close the socket. */
    public void onClosing(WebSocket webSocket, int code, String reason) {
    }

    public void onClosed(WebSocket webSocket, int code, String reason) {
    }

    /** The socket failed; response is the server's answer when there was one, else null. */
    public void onFailure(WebSocket webSocket, Throwable t, HttpResponse3 response) {
    }
}
