/*
 * Provides an abstract base with no-op setListener and run methods, plus a listener interface for
 * success or failure.
 */
package taurus;

public abstract class ListenerHolder {
    public void setListener(ResultListener listener) {
    }

    public void run() {
    }

    public interface ResultListener {
        void onSuccess();

        void onException(String errorCode, String message);
    }
}
