/*
 * Callback for the success side of an asynchronous operation, receiving its result object.
 */
package taurus;

/**
 * 用作异步操作成功监听器的接口回调。
 *
 */
public interface SuccessListener<T> {
    void onSuccess(T object);
}
