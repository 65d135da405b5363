/*
 * Sends the three HTTP requests of a chunked upload through the SDK NetworkService: opening a
 * transaction to get an upload id, posting each chunk, and closing the transaction. Every request
 * is asynchronous and retryable. Each one wraps the caller's callback in a parser that turns the
 * response into a string result or an ApiError.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.taurus.android.upload.services.fileupload.model.FileUploadResData
import com.alibaba.taurus.config.ConfigService
import com.ta.utdid2.android.utils.Base64

internal object UploadApiClient {

    private var baseUrl = ""

    /**
     * baseUrl is read once, when the object is first used, from the environment config. If
     * ConfigService or the value is missing it stays empty, and request paths then begin with
     * /log.
     */
    init {
        var host = ""
        TaurusSdk.getService(ConfigService::class.java)?.getEnvConfig()?.getValue(4)?.let {
            host = it
        }
        baseUrl = host
    }

    internal fun getUploadId(fileName: String, fileSize: Long, sumBlock: Int, callback: SimpleNetworkCallback<String>){
        TaurusLogger3.logDebug("ApiManager","getUploadId host:${baseUrl}")
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
            .setPath("$baseUrl/log/upload/transaction")
            .setRetryable(true)
            .markAsync()
            .setMethod("GET")
            .addParam("file_size",fileSize)
            .addParam("chunk_numbers", sumBlock)
            .addParam("file_name", fileName)
            .build()

        networkService!!.executeAsyncWithCallback(request, String::class.java, UploadIdCallback(callback))
    }

    /**
     * Uses the same transaction path as getUploadId but sends upload_id in place of file_name. The
     * response is parsed as FileUploadResData and reduced to a media id by FinishUploadCallback.
     */
    internal fun finishUpload(upload_id: String, fileSize: Long,sumBlock: Int,finishCallback: SimpleNetworkCallback<String>){
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
            .setPath("$baseUrl/log/upload/transaction")
            .setRetryable(true)
            .markAsync()
            .setMethod("GET")
            .addParam("upload_id",upload_id)
            .addParam("file_size",fileSize)
            .addParam("chunk_numbers",sumBlock)
            .build()

        networkService!!.executeAsyncWithCallback(request, FileUploadResData::class.java, FinishUploadCallback(finishCallback))
    }

    /**
     * Chunk bytes travel as Base64 text in the FileByte parameter. If NetworkService is absent,
     * nothing is sent and chunkCallback is never invoked, whereas the other two calls throw
     * through !!.
     */
    internal fun uploadChunk(uploadId: String, chunkSeq: Int, fileName: String,fileStream: ByteArray, chunkCallback: SimpleNetworkCallback<String>){
        val networkService = TaurusSdk.getService(NetworkService::class.java)
        val request = NetworkRequest.Builder()
            .setPath("$baseUrl/log/upload/chunk")
            .setRetryable(true)
            .markAsync()
            .setParamType("file")
            .setMethod("POST")
            .addParam("upload_id",uploadId)
            .addParam("chunk_sequence",chunkSeq)
            .addParam("FileName",fileName)
            .addParam("FileByte", Base64.encodeToString(fileStream,0))
            .build()

        networkService?.executeAsyncWithCallback(request, String::class.java, ChunkUploadCallback(chunkCallback))
    }

}
