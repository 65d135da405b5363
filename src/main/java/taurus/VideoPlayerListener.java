/*
 * Listener base with empty callbacks, so subclasses override only the events they need.
 */
package taurus;

public abstract class VideoPlayerListener {
    public void onCompletion() {
    }

    public void onError(int what, int extra) {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void reloadWebView() {
    }
}
