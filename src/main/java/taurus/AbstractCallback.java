/*
 * Base callback whose reset, progress, error, result, completion and message hooks all do nothing,
 * so a subclass overrides only the events it needs.
 */
package taurus;

public abstract class AbstractCallback {
    public void reset() {

    }

    public void onProgress(long progress, long total) {

    }

    public void onError(String errorMsg) {
    }

    public void onResult(String taskKey, String taskData) {
    }

    public void onComplete() {

    }

    public void onMessage(String msg) {

    }
}
