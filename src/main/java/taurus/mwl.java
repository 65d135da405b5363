package taurus;

/**
 * Receives what an mwg emits (RxJava's Observer).
 */
public interface mwl<T> {

    void onSubscribe(mww d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
