/*
 * Copies a disk-space dentry into a target location with one DiskApi call, wrapped as an
 * Observable that emits the response on success or an error carrying the response's message
 * otherwise.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import io.reactivex.Observable

class DiskDentryCopier : BaseFileTransform<DiskSpaceDentry>() {
    /**
     * Accepts every disk dentry, so no precondition is checked for this source type.
     */
    override fun isValid(source: DiskSpaceDentry): Boolean {
        return true
    }

    override fun doTransform(source: DiskSpaceDentry,
                             target: SpaceLocation): Observable<SignResponse<DiskFile>> {
        return copyToTarget(source, target)
    }

    private fun copyToTarget(diskDentry: DiskSpaceDentry,
                             target: SpaceLocation): Observable<SignResponse<DiskFile>> {
        // The API call runs when the Observable is subscribed, and the emitter receives either one
        // value or one error but is never completed.
        return Observable.create { emitter ->
            val copyModel = CopyDentryModel(diskDentry, target)
            val copyResponse = DiskApi.copyDentryToFile(copyModel)
            if (copyResponse.isSuccess) {
                emitter.onNext(copyResponse)
            } else {
                emitter.onError(Exception(copyResponse.error.errorMsg))
            }
        }
    }

}
