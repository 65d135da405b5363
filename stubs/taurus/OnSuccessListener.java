// Stand-in for the Play Core task success listener (not served by a registry).
package taurus;

/** Told the result of a task that succeeded. */
public interface OnSuccessListener<T> {

    void a(T result);
}
