package taurus;

/**
 * 通用异步回调接口，包含成功和失败两个回调；
 *
 */
public interface SignHandler<T, E> extends ValueConsumer<E>, SuccessListener<T> {
}
