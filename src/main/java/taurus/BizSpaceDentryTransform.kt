/*
 * Copies a business-space dentry to a target location through DiskApi.copyDentryToFile, wrapped in
 * an Observable. Validation here always passes, so the base class always reaches doTransform.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class BizSpaceDentryTransform : BaseFileTransform<BizSpaceDentry>() {
    override fun doTransform(source: BizSpaceDentry, target: SpaceLocation): Observable<SignResponse<DiskFile>> {
        return copyDentry(source, target)
    }

    override fun isValid(source: BizSpaceDentry): Boolean {
        return true
    }

    private fun copyDentry(bizSpaceDentry: BizSpaceDentry, target: SpaceLocation): Observable<SignResponse<DiskFile>> {
        // The copy call runs at subscription time. A successful response is emitted as a single
        // item; a failed one becomes an Exception carrying the ApiError message.
        return Observable.create(ObservableOnSubscribe<SignResponse<DiskFile>> { emitter ->
            val signResponse = DiskApi.copyDentryToFile(CopyDentryModel(bizSpaceDentry, target))
            if (signResponse.isSuccess) {
                emitter.onNext(signResponse)
            } else {
                emitter.onError(Exception((signResponse.error as ApiError).errorMsg))
            }
        })

    }
}
