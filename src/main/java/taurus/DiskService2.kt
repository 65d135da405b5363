/*
 * Declares the disk service contract. Most queries and copies return a SignResponse directly.
 * Uploads, downloads and copyFileAsync report back through listener or callback objects instead.
 * Files and folders are addressed by a spaceId plus dentryId pair, while uploads and downloads
 * take request objects built elsewhere in this package.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.CopyDentryModel
import com.alibaba.taurus.disk.interfaze.model.DentryPermission
import com.alibaba.taurus.disk.interfaze.model.DiskFile
import com.alibaba.taurus.disk.interfaze.model.DiskFolder

interface DiskService2 {
    fun getItemIds(): List<String>

    /**
     * 获取文件详情
     */
    fun getFile(spaceId: String, dentryId: String): SignResponse<DiskFile>

    /**
     * 上传文件
     */
    fun uploadFile(request: UploadRequest2, callback: TransferListener)

    /**
     * 下载文件
     */
    fun downloadFile(request: FileOperationRequest, callback: TaskCallback)

    /**
     * 创建文件/文件夹
     */
    fun createFile(spaceId: String, parentDentryId: String, path: String): SignResponse<DiskFile>

    /**
     * 获取下载地址
     */
    fun getDownloadUrl(spaceId: String, dentryId: String): SignResponse<String>

    /**
     * 打开文件
     */
    fun openSource(source: SourceHolder)

    /**
     * 打开文件夹
     */
    fun openFolder(source: SourceWrapper)

    /**
     * 获取权限
     */
    fun getPermissions(spaceId: String, dentryId: String): SignResponse<List<DentryPermission>>

    /**
     * 获取文件是否已收藏
     */
    fun isFavorite(spaceId: String, dentryId: String): SignResponse<Boolean>

    /**
     * 移除
     */
    fun removeItem(id: String)

    /**
     * 复制文件
     */
    fun copyFile(model: CopyDentryModel): SignResponse<DiskFile>

    /**
     * 复制文件夹
     */
    fun copyFolder(model: CopyDentryModel): SignResponse<DiskFolder>

    /**
     * 异步复制文件
     */
    fun copyFileAsync(model: CopyDentryModel, callback: SignCallback<DiskFile>)

    /**
     * 是否离线
     */
    fun isOffline(): Boolean

    /**
     * 缓存大小
     */
    fun getCacheSize(): Long

    /**
     * 清除缓存
     */
    fun clearCache(cloudId: String)

    /**
     * 最大文件大小
     */
    fun getMaxSize(): Long

    /**
     * 文件名是否可用
     */
    fun isNameAvailable(spaceId: String, parentDentryId: String, name: String): SignResponse<Boolean>

    companion object

    /**
     * Upload listener. Every member is abstract, so an implementer must handle progress,
     * completion and both error variants. onFailed carries a code plus a message, while onError
     * carries a single string.
     */
    interface TransferListener {
        fun onProgress(uploaded: Long, total: Long)
        fun onComplete(file: DiskFile)
        fun onError(err: String)
        fun onFailed(err: String, err_meg: String)
    }

    /**
     * Download callback. onProgress and onError have empty default bodies, so an implementer only
     * has to supply onComplete and onFailed. onComplete may receive a null file together with an
     * err string.
     */
    interface TaskCallback {
        fun onProgress(uploaded: Long, total: Long) {}

        fun onComplete(file: DiskFile?, err: String)

        fun onError(identifier: String) {}

        fun onFailed(err: String, err_meg: String)
    }
}
