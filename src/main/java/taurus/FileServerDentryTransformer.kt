/*
 * Moves a file held on the file server into a biz or disk space in two stages. The first stage
 * produces a media id and its encryption metadata by a route chosen from the source's encryption
 * state. Unencrypted files take a server-side copy, IM_FILE_V1 files are downloaded and uploaded
 * again, GK files pass through a header transform and then a copy, and H5K files keep their media
 * id. The second stage, sendToTargetSpace, registers the media as a new dentry in the target
 * through DiskApi.
 */
package taurus

import android.util.Base64
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.taurus.disk.interfaze.model.BizSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.FileServerSpaceDentry
import com.alibaba.taurus.disk.interfaze.model.SpaceType
import io.reactivex.Observable

class FileServerDentryTransformer(private val identifier: String) : BaseFileTransform<FileServerSpaceDentry>() {

    /**
     * Carries the first stage's result, which is the media id to register together with the
     * encryption metadata stored with it.
     */
    class MediaWithMeta(val mediaId: String, val encryptMeta: EncryptMeta)

    /**
     * This returns false in exactly the cases that reach the else branch of doTransform, namely
     * encrypted files whose method is none of the three listed.
     */
    override fun isValid(source: FileServerSpaceDentry): Boolean {
        return !source.encryptMeta.encrypted
                || "IM_FILE_V1" == source.encryptMeta.method
                || "GK" == source.encryptMeta.method
                || "H5K" == source.encryptMeta.method
    }

    override fun doTransform(source: FileServerSpaceDentry,
                             target: SpaceLocation): Observable<SignResponse<DiskFile>> {

        // The encrypted flag is tested first, so an unencrypted file takes the copy route whatever
        // its method field holds.
        val observable = when {
            !source.encryptMeta.encrypted -> {
                copyFromFileServer(source)
            }

            "IM_FILE_V1" == source.encryptMeta.method -> {
                // need to download and upload to dingdisk
                downloadFile(source)
            }

            "GK" == source.encryptMeta.method -> {
                decryptWithCipher(source)
            }

            "H5K" == source.encryptMeta.method -> {
                // No transfer is needed here, so the existing media id and metadata are passed on
                // unchanged.
                Observable.create<MediaWithMeta> { emitter ->
                    emitter.onNext(MediaWithMeta(source.mediaID, source.encryptMeta))
                }
            }

            else -> throw IllegalArgumentException(
                    "not support source encrypt method : ${source.encryptMeta.method}"
            )
        }

        // The name and size always come from the source, whichever route produced the media id.
        return observable.flatMap {
            sendToTargetSpace(source.fileName, it.mediaId, it.encryptMeta, source.size, target)
        }
    }

    private fun sendToTargetSpace(
            fileName: String, mediaId: String,
            encryptMeta: EncryptMeta, size: Long,
            target: SpaceLocation
    ): Observable<SignResponse<DiskFile>> {
        return Observable.create { emitter ->
            when (target.spaceType) {
                SpaceType.BIZ -> {
                    val bizDentry = target as BizSpaceDentry
                    // An empty type string selects addDentry with belongId and dentryId, and any
                    // other type selects addDentryWithBiz, which takes the type and no dentryId.
                    val response = if ("" == bizDentry.type) {
                        DiskApi.addDentry(bizDentry.belongId, bizDentry.dentryId, fileName, mediaId,
                                DiskUtils.toMetaJson(encryptMeta), size)
                    } else {
                        DiskApi.addDentryWithBiz(bizDentry.type, bizDentry.belongId, fileName, mediaId,
                                DiskUtils.toMetaJson(encryptMeta), size)
                    }
                    // The response is emitted without a check of isSuccess, so a failed API
                    // response reaches the subscriber as a value rather than as an error.
                    emitter.onNext(response)
                }

                SpaceType.DISK -> {
                    val diskDentry = target as DiskSpaceDentry
                    val response = DiskApi.addDentry(diskDentry.spaceId, diskDentry.dentryId, fileName, mediaId,
                            DiskUtils.toMetaJson(encryptMeta), size)
                    emitter.onNext(response)
                }

                else -> {
                    // DiskTransformService also rejects file-server targets before a transform
                    // starts.
                    emitter.onErrorSafely(
                            IllegalArgumentException("not support target space type ${target.spaceType}"))
                }
            }
        }
    }

    private fun copyFromFileServer(fileServerDentry: FileServerSpaceDentry) : Observable<MediaWithMeta> {
        val forwarder = FileForwarder()
        // Whatever id copyFile emits is paired with the source's original encryption metadata.
        return forwarder.copyFile(fileServerDentry.mediaID)
                .flatMap {
                    Observable.create { emitter ->
                        emitter.onNext(MediaWithMeta(it, fileServerDentry.encryptMeta))
                    }
                }
    }

    private fun downloadFile(fileServerDentry: FileServerSpaceDentry): Observable<MediaWithMeta> {
        return Observable.create<String> { emitter ->
            val downloader = TaurusSdk.getService(Downloader::class.java)!!
            downloader.download(fileServerDentry.mediaID, fileServerDentry.fileName,
                object : ProgressCallback<String> {
                    override fun onProgress(current: Long, total: Long) {
                    }

                override fun onSuccess(result: String) {
                    emitter.onNext(result)
                }

                override fun onError(error: ApiError) {
                    emitter.onError(Exception(error.errorMsg))
                }
            })
        }.flatMap { sourceFilePath ->
            Observable.create<MediaWithMeta> { emitter ->
                DingDiskUploader.upload("dingdisk", identifier, sourceFilePath, true,
                        object : UploadCallback {
                    override fun onStart(identifier: String, appId: String) {
                    }

                    // Pairs the uploaded media id with the encryption metadata the uploader
                    // reports, not with the source's metadata.
                    override fun onSuccess(identifier: String,
                                           appId: String,
                                           mediaId: String,
                                           encryptExt: EncryptMeta,
                                           size: Long) {
                        emitter.onNext(MediaWithMeta(mediaId, encryptExt))
                    }

                    override fun onError(identifier: String,
                                         appId: String, e: Throwable) {
                        emitter.onError(e)
                    }

                    override fun onProgress(identifier: String,
                                            appId: String,
                                            current: Long, total: Long) {
                    }
                })
            }
        }
    }

    private fun decryptWithCipher(fileServerDentry: FileServerSpaceDentry) : Observable<MediaWithMeta> {
        // This holds no-encrypt metadata until the first flatMap replaces it with the transform's
        // result, and the second flatMap reads it after that.
        var encryptExt = EncryptMeta.buildNoEncryptMeta()
        // The cwk parameter is Base64-decoded without line wrapping, and the cid parameter is
        // passed as its UTF-8 bytes.
        return EncryptHeaderTransform().transform(Base64.decode(fileServerDentry.encryptMeta.params.cwk,
                Base64.NO_WRAP), fileServerDentry.encryptMeta.params.cid.toByteArray())
                .flatMap {
                    encryptExt = it.encryptMeta
                    // The media is copied as in the unencrypted route, and only the metadata,
                    // which comes from the header transform, differs.
                    FileForwarder().copyFile(fileServerDentry.mediaID)
                }.flatMap {
                    Observable.create { emitter ->
                        emitter.onNext(MediaWithMeta(it, encryptExt))
                    }
                }
    }
}
