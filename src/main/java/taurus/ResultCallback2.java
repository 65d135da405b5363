package taurus;

/**
 * An IM callback that needs only the success and exception answers: {@link DataCallback3}
 * under the name its callers use.
 */
public abstract class ResultCallback2<T> extends DataCallback3<T> {
}
