/*
 * Registers uploaded media as a new dentry in a space folder via DiskApi.addDentry, deferred until
 * subscription. A successful result is emitted as one item, while any failure becomes a
 * ServerException with a fixed message instead of the server's error.
 */
package taurus

import com.alibaba.taurus.disk.core.exp.ServerException
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import io.reactivex.Observable

class DentryCreator {
    fun createDentry(spaceId: String, folderId: String, fileName: String, mediaId: String,
                                    encryptExt: String, fileSize: Long): Observable<SignResponse<DiskFile>> {
        return Observable.create<SignResponse<DiskFile>> { emitter ->
                    val result = DiskApi.addDentry(spaceId, folderId, fileName, mediaId, encryptExt, fileSize)
                    if (result.isSuccess) {
                        emitter.onNext(result)
                    } else {
                        emitter.onError(ServerException("upload failed, add dentry failed!"))
                    }
                }

    }

}
