package taurus;

/**
 * Receives the result of an action that completes later (a compression, a sent feedback).
 */
public interface ResultCallback<T> {

    void onGetResult(T result);
}
