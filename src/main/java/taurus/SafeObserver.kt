/*
 * Base observer with empty callbacks, so subclasses override only what they need; errors not
 * overridden are swallowed.
 */
package taurus

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class SafeObserver<T : Any> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
