/*
 * Immutable-from-outside description of a file to operate on. Fields have private setters and are
 * filled only by the nested Builder. It can be started from raw spaceId/dentryId or from a
 * DiskFile, with path, biz and encryption set by chained calls. Unset strings stay empty and
 * isEncrypt defaults to true.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.DiskFile

class FileOperationRequest private constructor() {
    var diskFile: DiskFile? = null
        private set
    var spaceId: String = ""
        private set
    var dentryId: String = ""
        private set
    var path: String = ""
        private set
    var biz: String = ""
        private set
    var isEncrypt = true
        private set

    class Builder {
        private val request: FileOperationRequest = FileOperationRequest()

        constructor(spaceId: String, dentryId: String) {
            request.spaceId = spaceId
            request.dentryId = dentryId
        }

        /**
         * Copies the file's spaceId and its id (as dentryId) and keeps the DiskFile itself; the
         * other constructor leaves diskFile null.
         */
        constructor(diskFile: DiskFile) {
            request.diskFile = diskFile
            request.spaceId = diskFile.spaceId
            request.dentryId = diskFile.id
        }

        fun withPath(path: String): Builder {
            request.path = path
            return this
        }

        fun withBiz(biz: String): Builder {
            request.biz = biz
            return this
        }

        fun withEncrypt(encrypt: Boolean): Builder {
            request.isEncrypt = encrypt
            return this
        }

        /**
         * Returns the single request instance the builder owns, so with* calls made after build
         * change that already returned request.
         */
        fun build(): FileOperationRequest {
            return request
        }
    }
}
