package taurus;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds several subscriptions and disposes them together (RxJava's CompositeDisposable).
 */
public class mwv implements mww {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Adds a subscription; it is disposed at once if this holder is already disposed. */
    public boolean a(mww disposable) {
        return disposables.add(disposable);
    }

    /** Disposes the held subscriptions and keeps the holder usable. */
    public void a() {
        disposables.clear();
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }
}
