package taurus;

/**
 * One event handed to each listener of a {@link ListenerHub}.
 */
public interface ListenerCallback<T> {
    void callListener(T listener);
}
