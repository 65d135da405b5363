/*
 * Checks a source location before handing it to a subclass transform: transform emits a single
 * true only when isValid accepts the source, then flatMaps into doTransform. An invalid source
 * makes the stream fail with IllegalArgumentException, and doTransform is not called for it.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

abstract class BaseFileTransform<T : SpaceLocation> {
    fun transform(source: T, target: SpaceLocation): Observable<SignResponse<DiskFile>> {
        return Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            if (isValid(source)) {
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                emitter.onError(IllegalArgumentException("RxFileTransform input params is invalid! source = " + source.toString() + ", target = " + target.toString()))
            }
        }).flatMap {
            doTransform(source, target)
        }
    }

    protected abstract fun doTransform(source: T, target: SpaceLocation): Observable<SignResponse<DiskFile>>
    abstract fun isValid(source: T): Boolean
}
