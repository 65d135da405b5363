/*
 * Holds the callback type used to deliver a single string result.
 */
package taurus;

public interface ResultCallbacks {
    public interface StringCallback {
        void onResult(String result);
    }
}
