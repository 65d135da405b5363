package taurus;

/**
 * Emits values to the subscriber of an mwg made with mwg.a(mwi) (RxJava's ObservableEmitter).
 */
public interface mwh<T> {

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();

    /** Signals the error unless the subscriber is gone; returns whether it was signalled. */
    boolean tryOnError(Throwable error);

    boolean isDisposed();
}
