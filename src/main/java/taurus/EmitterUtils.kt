/*
 * Forwards an error only to a live emitter; after disposal it is logged, so it never reaches
 * RxJava's global error handler.
 */
package taurus

import io.reactivex.ObservableEmitter

//安全的onError调用
internal fun <T> ObservableEmitter<T>.onErrorSafely(error: Throwable) {
    if (this.isDisposed) {
        TaurusLogger.errorWithThrowable("TaurusDisk", "ObservableEmitter", "Emitter is disposed, so we won't call onError.", error)
    } else {
        this.onError(error)
    }
}
