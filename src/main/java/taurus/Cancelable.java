/*
 * A single-method contract for stopping a pending operation, such as a request started through
 * NetworkRequester.
 */
package taurus;

public interface Cancelable {
    void cancel();
}
