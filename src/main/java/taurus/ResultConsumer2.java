/*
 * Callback that receives a single value of the given type.
 */
package taurus;

public interface ResultConsumer2<T> {

    void accept(T value);

}
