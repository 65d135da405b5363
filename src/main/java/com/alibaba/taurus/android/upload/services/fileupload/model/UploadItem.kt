package com.alibaba.taurus.android.upload.services.fileupload.model

/**
 * The saved progress of one chunked upload (ChunkUploader keeps it as JSON, keyed by the file's
 * MD5): the server's upload id, the chunk size it was cut with, how many chunks there are, the
 * next chunk to send and whether the upload was closed.
 */
class UploadItem {
    var uploadId: String? = null

    var filePath: String = ""

    var fileLength: Long = 0L

    var cuttingSize: Long = 0L

    var sumBlock: Int = 0

    var currentBlockIndex: Int = 0

    var finish: Boolean = false
}
