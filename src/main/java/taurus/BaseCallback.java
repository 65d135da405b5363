/*
 * Gives Callback3 empty success and failure hooks for subclasses to override.
 */
package taurus;

/**
 * Base callback
 */
public abstract class BaseCallback implements Callback3 {

    public void onSuccess() {
    }

    public void onFail(String errorCode, String msg) {
    }
}
