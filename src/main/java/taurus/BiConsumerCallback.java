/*
 * Callback that receives two values, each of its own type, in a single call.
 */
package taurus;

public interface BiConsumerCallback<T, K> {

    void accept(T param1, K param2);

}
