package taurus;

/**
 * The outcome of a one-shot job that yields a value: onSuccess with the value, or onFailure with
 * what went wrong.
 */
public abstract class SimpleSignListener<T> {

    public abstract void onSuccess(T result);

    public abstract void onFailure(String error);
}
