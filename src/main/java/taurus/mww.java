package taurus;

/**
 * A handle on a running subscription (RxJava's Disposable): dispose() stops it.
 */
public interface mww extends io.reactivex.disposables.Disposable {

    /** Hands an RxJava Disposable on as an mww. */
    static mww of(final io.reactivex.disposables.Disposable disposable) {
        if (disposable instanceof mww) {
            return (mww) disposable;
        }
        return new mww() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
