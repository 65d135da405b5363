package taurus;

/**
 * Told that a job on a source failed: the source, what it was working with, and the error.
 */
public interface ErrorCallback2<S, V, E> {

    void onError(S source, V value, E error);
}
