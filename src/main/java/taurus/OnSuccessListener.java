package taurus;

/** Told the result of a task that succeeded. */
public interface OnSuccessListener<T> {

    void a(T result);
}
