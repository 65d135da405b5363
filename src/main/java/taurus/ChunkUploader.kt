/*
 * Uploads one file to the server in fixed 8 MiB chunks and can resume after a restart. startUpload
 * runs on the IO executor. It hashes the file and uses the MD5 as the key of an encrypted store
 * entry that holds an UploadItem, then either restores the saved upload id and block index or
 * resets progress. Next it obtains an upload id if none is known and sends chunks one at a time,
 * starting each chunk from the previous chunk's success callback. It saves progress after every
 * chunk and ends with finishUpload. Results reach the caller only through ChunkUploadListener.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.android.upload.services.fileupload.model.UploadItem
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile

class ChunkUploader{
    /**
     * Zero-based index of the next block to send; the server's chunk sequence number is this value
     * plus one.
     */
    private var currentBlock = 0

    /**
     * Filled from the cache on resume, otherwise by countBlocks when an upload id is requested, or
     * lazily in uploadNextChunk.
     */
    private var totalBlocks = 0

    private var uploadId: String? = null

    private var listener: ChunkUploadListener? = null

    /**
     * A cached UploadItem is resumed only if its cuttingSize equals this value.
     */
    private var blockSize: Long = (8 * 1024 * 1024).toLong()

    private var filePath = ""

    // 23小时55分钟
    private var expireMillis = 1000 * 60 * (60 * 23 + 55)

    private var uploadItem = UploadItem()

    /**
     * MD5 of the file, set in startUpload before the first saveUploadItem call so that every save
     * lands under the same key.
     */
    private var cacheKey = ""

    private val logTag = "TaurusChunkUpload"


    /**
     * onSuccess2 receives the mediaId string produced by FinishUploadCallback; onError receives
     * failures from hashing, block reading and every request.
     */
    interface ChunkUploadListener{
        fun onError(error: ApiError)
        fun onSuccess2(result: String?)
    }

    fun startUpload(){
        ThreadPool.getInstance().ioExecutor.submit(object : Runnable{
            override fun run() {
                val file = File(filePath)
                val md5 = Md5Util.getFileMd5Fast(file)
                if (TextUtils.isEmpty(md5)){
                    listener?.onError(ApiError("-1","File md5 is empty! filepath:$filePath"))
                    return
                }
                val cacheItem = loadUploadItem(md5)
                setCacheKey(md5)
                // Resume only when a cached item exists, was cut with the same block size, and the
                // file was modified less than expireMillis ago. Otherwise progress resets to block
                // 0 and is saved, and uploadId stays null, so requestUploadId asks for a new one.
                if(cacheItem == null || cacheItem.cuttingSize != blockSize || (System.currentTimeMillis() - file.lastModified()) >= expireMillis){
                    uploadItem.cuttingSize = blockSize
                    uploadItem.currentBlockIndex = 0
                    uploadItem.finish = false
                    saveUploadItem()
                }else{
                    uploadItem = cacheItem
                    setUploadId(cacheItem.uploadId)
                    setCurrentBlock(cacheItem.currentBlockIndex)
                    totalBlocks = cacheItem.sumBlock
                }

                requestUploadId()
            }
        })
    }

    /**
     * A restored upload id goes straight to chunk sending. Otherwise a new id is requested and
     * stored in uploadItem before any chunk is sent, so a later restart resumes under that id.
     */
    private fun requestUploadId(){
       if (TextUtils.isEmpty(uploadId)){
           requestNewUploadId(object : SimpleNetworkCallback<String>(){
               override fun onSuccess(result: String?) {
                   setUploadId(result!!)
                   uploadItem.uploadId = getUploadId()
                   saveUploadItem()
                   uploadNextChunk()
               }

               override fun onError(error: ApiError) {
                   listener?.onError(error)
               }

           })
       }else{
           uploadNextChunk()
       }
    }

    /**
     * Returns null for an empty key or when parsing throws; startUpload then treats the upload as
     * fresh.
     */
    private fun loadUploadItem(cacheKey: String?): UploadItem?{
        if (TextUtils.isEmpty(cacheKey)){
            return null
        }
        val store = TaurusSdk.getService(StoreFactory::class.java)!!.create(
            CacheConfig2.Builder()
                .setVisible(false)
                .setIsolation(true)
                .setEncrypted(true).build());
        val cacheData = store.getString(cacheKey, "")
        return try {
            JSON.parseObject(cacheData,UploadItem::class.java)
        }catch (e: Exception){
            TaurusLogger3.logError(logTag, e.localizedMessage)
            null
        }
    }

    /**
     * Overwrites the store entry under cacheKey with the whole uploadItem as JSON. Failures are
     * only logged, so progress can go unsaved without stopping the upload.
     */
    private fun saveUploadItem(){
        val store = TaurusSdk.getService(StoreFactory::class.java)!!.create(
            CacheConfig2.Builder()
                .setVisible(false)
                .setIsolation(true)
                .setEncrypted(true).build());
        try {
            store.putString2(cacheKey, JSON.toJSONString(uploadItem))

        }catch (e: Exception){
            TaurusLogger3.logError(logTag, e.localizedMessage)
        }
    }

    /**
     * Records path, block count and length in uploadItem before contacting the server, because
     * finishUpload later sends uploadItem.fileLength.
     */
    private fun requestNewUploadId(callback: SimpleNetworkCallback<String>){
        val file = File(filePath)
        if (file.exists()){
            totalBlocks = countBlocks(file)
            uploadItem.filePath = file.absolutePath
            uploadItem.sumBlock = totalBlocks
            uploadItem.fileLength = file.length()
            saveUploadItem()
            TaurusLogger3.logDebug(logTag,"sumBlock=$totalBlocks ;fileSize=${file.length()}")
            UploadApiClient.getUploadId(file.name, file.length(), totalBlocks, callback)
        }else{
            callback.onError(ApiError(ErrorCodes.getErrorCode(),"file not exist"))
        }
    }

    /**
     * Ceiling division: a 20 MiB file gives 20 / 8 = 2 with a remainder, so 3 blocks; an empty
     * file gives 0.
     */
    private fun countBlocks(file: File): Int{
        val countBlock = (file.length() / blockSize).toInt()
        return if (file.length() % blockSize != 0L) countBlock + 1 else countBlock
    }



    /**
     * Once every block is sent, this calls finishUpload unless uploadItem.finish is already true,
     * in which case it returns without notifying the listener. With totalBlocks at 0, the first
     * call goes straight to this branch.
     */
    private fun uploadNextChunk(){
        if (currentBlock == totalBlocks){
            if (!uploadItem.finish){
                finishUpload()
            }
            return
        }
        val file = File(filePath)
        if (file.exists()){
            if (totalBlocks <= 0){
                totalBlocks = countBlocks(file)
            }
            val chunk = readBlock(file, currentBlock)
            if (chunk != null){
                // Block 0 is sent as chunk sequence 1.
                UploadApiClient.uploadChunk(uploadId!!, currentBlock + 1,
                    file.name, chunk,object : SimpleNetworkCallback<String>(){
                        override fun onSuccess(result: String?) {
                            TaurusLogger3.logDebug(logTag,"uploadId=${getUploadId()};sumBlock=$totalBlocks;currentUploaded block=${getCurrentBlock()};msg=$result")
                            // Progress is advanced and saved before the next chunk starts, so a
                            // restart resumes at the first block the server has not confirmed.
                            setCurrentBlock(currentBlock + 1)
                            uploadItem.currentBlockIndex = getCurrentBlock()
                            saveUploadItem()
                            if (currentBlock == totalBlocks){
                                finishUpload()
                            }else{
                                uploadNextChunk()
                            }
                        }

                        override fun onError(error: ApiError) {
                            listener?.onError(error)
                        }

                    })
            }else{
                listener?.onError(ApiError("-1","fileStream is null!  filepath=$filePath  currentBlockIndex=$currentBlock"))
            }

        }else{
            listener?.onError(ApiError("-1","file is not exist,filepath = $filePath"))
        }
    }

    private fun finishUpload(){
        UploadApiClient.finishUpload(uploadId!!,
            uploadItem.fileLength,totalBlocks,object : SimpleNetworkCallback<String>(){
                override fun onSuccess(result: String?) {
                    uploadItem.finish = true
                    saveUploadItem()
                    listener?.onSuccess2(result)
                }

                override fun onError(error: ApiError) {
                    listener?.onError(error)
                }

            })
    }

    /**
     * Seeks to index * blockSize and copies one block. When the file length is not a multiple of
     * blockSize, the last block uses a buffer sized to the remainder: for a 20 MiB file, index 2
     * seeks to 16 MiB and returns 4 MiB. Any exception yields null, which uploadNextChunk reports
     * as an error.
     */
    private fun readBlock(file: File, currentBlockIndex: Int): ByteArray? {
        val bytes = ByteArray(blockSize.toInt())
        val out = ByteArrayOutputStream()
        return try {
            RandomAccessFile(file, "r").use { raf ->
            raf.seek(currentBlockIndex * blockSize)
            if (file.length() % blockSize != 0L) {
                if (currentBlockIndex + 1 != totalBlocks) {
                    val read = raf.read(bytes)
                    out.write(bytes, 0, read)
                } else {
                    // the last chunk
                    val temp = ByteArray((file.length() % blockSize).toInt())
                    val read = raf.read(temp)
                    out.write(temp, 0, read)
                }
            } else {
                val read = raf.read(bytes)
                out.write(bytes, 0, read)
            }
            val byteArray = out.toByteArray()
            raf.close()
            out.close()
            byteArray
            }
        } catch (e: Exception) {
            TaurusLogger3.logError(logTag,"cutFile error:${e.message}")
            null
        }
    }

    fun getCurrentBlock(): Int {
        return currentBlock
    }

    fun setCurrentBlock(currentBlock: Int) {
        this.currentBlock = currentBlock
    }

    fun setUploadId(uploadId: String?) {
        this.uploadId = uploadId
    }

    fun getUploadId(): String? {
        return uploadId
    }

    fun getUploadItem(): UploadItem{
        return uploadItem
    }

    fun setCacheKey(cacheKey: String){
        this.cacheKey = cacheKey
    }

    /**
     * Each Builder wraps a single ChunkUploader and build returns that same instance on every
     * call, so setters used after build still change it.
     */
    class Builder{
        private val chunkUploader = ChunkUploader()

        fun setFilePath(filePath: String): Builder {
            chunkUploader.filePath = filePath
            return this
        }

        fun setListener(chunkUploadListener: ChunkUploadListener):Builder {
            chunkUploader.listener = chunkUploadListener
            return this
        }

        fun build(): ChunkUploader {
            return chunkUploader
        }
    }
}
