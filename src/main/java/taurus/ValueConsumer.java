/*
 * Receives the error value of an asynchronous call; SignHandler pairs it with SuccessListener.
 */
package taurus;

/**
 * 一个泛化值接口，主要用于API的结果接口;
 *
 */
public interface ValueConsumer<E> {
    void onError(E value);
}
