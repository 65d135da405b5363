/*
 * Implements a CryptoProvider that sends conversation text and file operations through a
 * SecretService obtained from TaurusSdk, using EncryptHeaderParser to add or strip a header that
 * carries the cid. Text methods run synchronously and return null on bad input instead of
 * throwing, except where a header cannot be parsed. File encryption starts an asynchronous service
 * call and blocks on a latch for up to ten seconds. File decryption tries sources in a fixed
 * order: metadata, a cwk from params, then a message fetched by cid and msgId, and finally the
 * file's own header. The nested callback classes carry asynchronous results back by setting shared
 * Ref holders, counting down latches, or reposting to the main handler or the IO executor.
 */
package taurus

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.encrypt.OpenEncryptModule
import com.alibaba.android.encrypt.sdk.EncryptParams
import com.alibaba.android.encrypt.sdk.EncryptSdkErrorEnum
import com.alibaba.android.encrypt.sdk.EncryptSdkException
import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV2
import com.alibaba.android.encrypt.sdk.impl.EncryptParamsV3
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class EncryptSdkImpl : CryptoProvider {

    /**
     * Like getKeyInfo below, this ignores its arguments and returns an empty string; isSupported
     * likewise reports true for every cid, including null.
     */
    override fun getKey(cid: String?, time: Long): String {
        return ""
    }

    override fun isSupported(cid: String?): Boolean {
        return true
    }

    override fun getKeyInfo(cid: String?): String {
        return ""
    }

    /**
     * Looked up once when the instance is created and may be null; the public entry points check
     * it first, while decryptWithCwk and decryptFileByHeader use a safe call and silently do
     * nothing when it is null.
     */
    private val dingSecretService = TaurusSdk.getService(SecretService::class.java)

    companion object {}


    /**
     * Returns a fixed non-empty id only when the module feature switch is on and the cached
     * conversation for the cid passes isConversationEncryptable; every other case yields an empty
     * string.
     */
    override fun getFeatureCid(encryptParams: EncryptParams): String {
        if (!OpenEncryptModule.getInstance().isFeatureOpen) {
            return ""
        }
        if (isConversationEncryptable(ConversationCache2.getInstance().getConversation(encryptParams.cid))) {
            return "27845878"
        }
        return ""
    }

    override fun getCid(encryptParams: EncryptParams?): String? = encryptParams?.cid


    /**
     * A conversation missing from the cache counts as encryptable whenever the feature switch is
     * on; a cached one must not be excluded, must not be unsupported and must have a tag other
     * than 12, so a cached conversation with tag 12 gives false even when the other checks pass.
     */
    private fun isConversationEncryptable(conversation: Conversation?): Boolean {
        // Because && binds tighter than ||, this reads as (null and feature open) or (non-null and
        // all three checks pass).
        return (conversation == null) && OpenEncryptModule.getInstance().isFeatureOpen
                || conversation != null
                && !ConversationUtils2.isEncryptExcluded(conversation)
                && (!ConversationUtils5.isEncryptUnsupported(conversation))
                && conversation.tag() != 12L

    }


    /**
     * V2 params take the signing path and return the response key as unwrapped Base64; any other
     * params go through encryptTextWithService.
     */
    @Throws(EncryptSdkException::class)
    override fun encryptText(encryptParams: EncryptParams, strToEncrypt: String): String? {
        if (encryptParams is EncryptParamsV2) {
            val signResponse = encryptTextResponse(encryptParams, strToEncrypt)
            // Null from encryptTextResponse, whether from empty input, a missing cid, no service,
            // or a response lacking key or data, is passed on as null.
            return if (signResponse == null) {
                null
            } else Base64.encodeToString(signResponse.key, Base64.NO_WRAP)
        }
        return encryptTextWithService(encryptParams, strToEncrypt)
    }

    /**
     * Guards run in order: empty text or null params, then an empty cid, then a missing service;
     * each logs and returns null without throwing.
     */
    @Throws(EncryptSdkException::class)
    fun encryptTextWithService(
        encryptParams: EncryptParams?,
        strToEncrypt: String
    ): String? {
        if (StringUtils4.isEmpty(strToEncrypt) || encryptParams == null) {
            TaurusLogger.error(
                "_IM_GD_",
                "EncryptSdkImpl",
                "strToEncrypt or encryptParams is null"
            )
            return null
        }

        if (StringUtils4.isEmpty(encryptParams.cid)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "cid is null")
            return null
        }

        if (dingSecretService == null) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "dingsecretService is null")
            return null
        }
        // The text is converted with Kotlin's default UTF-8 charset; a null result is treated as
        // failure and logged with the cid.
        val dataBytes = dingSecretService.decryptBytes(encryptParams.cid, strToEncrypt.toByteArray())
        return if (dataBytes == null) {
            TaurusLogger.error(
                "_IM_GD_",
                "EncryptSdkImpl",
                "encryptText error cid = " + encryptParams.cid
            )
            null
        } else {
            // The processed bytes are wrapped together with the cid, which decryptText later reads
            // back from the parsed header; NO_WRAP keeps the Base64 output on a single line.
            val finalData = EncryptHeaderParser.wrap(encryptParams.cid, dataBytes)
            finalData?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        }
    }

    /**
     * Applies the same guards as encryptTextWithService but calls signBytes, and returns the whole
     * CryptoResult so callers can read its key, data and code.
     */
    fun encryptTextResponse(
        encryptParams: EncryptParams?,
        strToEncrypt: String
    ): CryptoResult? {
        if (StringUtils4.isEmpty(strToEncrypt) || encryptParams == null) {
            TaurusLogger.error(
                "_IM_GD_",
                "EncryptSdkImpl",
                "strToEncrypt or encryptParams is null"
            )
            return null
        }

        if (StringUtils4.isEmpty(encryptParams.cid)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "cid is null")
            return null
        }

        if (dingSecretService == null) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "dingsecretService is null")
            return null
        }
        val dataBytes = dingSecretService.signBytes(encryptParams.cid, strToEncrypt.toByteArray())

        // Both key and data must be present; the logged code is null when the service returned no
        // response at all.
        return if (dataBytes?.key == null || dataBytes.data == null) {
            TaurusLogger.error(
                "_IM_GD_",
                "EncryptSdkImpl",
                "encryptText error, cid = " + encryptParams.cid + ", code = " + (dataBytes?.code)
            )
            null
        } else {
            Base64.encodeToString(dataBytes.key, Base64.NO_WRAP)
            dataBytes
        }
    }

    /**
     * Logs the current stack trace so the calling site shows up in the log, and returns null for
     * any input.
     */
    @Deprecated("")
    @Throws(EncryptSdkException::class)
    override fun encryptBytes(encryptParams: EncryptParams?, strToEncrypt: ByteArray?): ByteArray? {
        TaurusLogger.error(
            "_IM_GD_",
            "EncryptSdkImpl",
            "invalid function call: " + Log.getStackTraceString(Throwable())
        )
        return null
    }

    /**
     * True only when encryptFileWithService produces a non-null result, which requires the service
     * to deliver a response through onSuccess before the wait times out.
     */
    @Throws(EncryptSdkException::class)
    override fun encryptFile(
        encryptParams: EncryptParams?,
        srcPath: String,
        destPath: String
    ): Boolean {
        return encryptFileWithService(encryptParams, srcPath, destPath) != null
    }

    /**
     * Checks both paths, the cid and the service, and rejects a destination that is an existing
     * directory; it then blocks the calling thread until the callback fires or ten seconds pass,
     * returning null on any failed check, a missing source, a service error or a timeout.
     */
    fun encryptFileWithService(
        encryptParams: EncryptParams?, srcPath: String, destPath: String
    ): CryptoResult? {
        if (StringUtils4.isEmpty(srcPath)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "srcPath is null")
            return null
        }
        if (StringUtils4.isEmpty(destPath)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "destPath is null")
            return null
        }
        if (encryptParams == null || StringUtils4.isEmpty(encryptParams.cid)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "cid is null")
            return null
        }
        if (dingSecretService == null) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "dingsecretService is null")
            return null
        }
        Log.d("EncryptSdkImpl", "srcPath = $srcPath, destPath = $destPath")
        val src = File(srcPath)
        val dest = File(destPath)
        if (dest.isDirectory) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "destPath is not file")
            return null
        }
        // The Ref holders are shared with SyncResultCallback so the service's callback thread can
        // store the response; whatever was stored before the wait ends is what gets returned.
        val signResponse = Ref.ObjectRef<CryptoResult?>()
        signResponse.element = null
        val latch = Ref.ObjectRef<CountDownLatch>()
        latch.element = CountDownLatch(1)
        if (src.exists() && src.isFile) {
            dingSecretService.encryptAsync(
                0,
                encryptParams.mCid,
                srcPath,
                destPath,
                SyncResultCallback(latch, signResponse)
            )
            // wait at most 10 seconds for the asynchronous encryption result
            latch.element.await(10, TimeUnit.SECONDS)
        } else {
            // With no source file the latch is never awaited, so the method returns the still-null
            // result at once.
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "src file not exist")
        }
        return signResponse.element
    }

    /**
     * V2 params go straight to encryptWithCwk on the raw string; any other input must be Base64
     * that decodes to a header-prefixed payload whose header names the cid to use.
     */
    @Throws(EncryptSdkException::class)
    override fun decryptText(encryptParams: EncryptParams, strToEncrypt: String): String? {

        if (StringUtils4.isEmpty(strToEncrypt)) return null
        if (dingSecretService == null) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "dingsecretService is null")
            return null
        }

        if (encryptParams is EncryptParamsV2) {
            return encryptWithCwk(encryptParams, strToEncrypt)
        }

        var sourceBytes: ByteArray? = null

        try {
            sourceBytes = Base64.decode(strToEncrypt, Base64.NO_WRAP)
        } catch (e: Exception) {
            ImLog.logInfo("EncryptSdkImpl", "decryptText--Base64.decode failed:", e)
        }

        // Base64.decode throws IllegalArgumentException on malformed input, which is caught above,
        // so text that is not Base64 comes back unchanged.
        if (sourceBytes == null) {
            return strToEncrypt
        }
        var encryptHeader: EncryptHeaderParser.EncryptHeader? = null
        try {
            encryptHeader = EncryptHeaderParser.EncryptHeader.parse(sourceBytes)
        } catch (e: Exception) {
            SecretLog.logThrowable("_IM_GD_", "parse header error, maybe not encrypt data", e)
            // An EncryptSdkException from the parser passes through with its own code; any other
            // exception leaves the header null and ends in the format-invalid exception below.
            if (e is EncryptSdkException) {
                throw e
            }
        }

        if (encryptHeader == null) {
            ImLog.logError("EncryptSdkImpl", "encryptHeader is null:$strToEncrypt")
            throw EncryptSdkException(
                EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.code.toString(),
                EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.msg
            )
        }
        // The cid comes from the header, not from encryptParams. For example, a 40-byte payload
        // with a 12-byte header leaves 28 body bytes, which are copied out and handed to the
        // service.
        val cid = encryptHeader.cid
        val headerSize = encryptHeader.headerSize()
        val realData = ByteArray(sourceBytes.size - headerSize)
        System.arraycopy(sourceBytes, headerSize, realData, 0, realData.size)
        val dataBytes = dingSecretService.encryptBytes(cid, realData)
        // The service's result bytes are turned into a string with Kotlin's default UTF-8 charset.
        return if (dataBytes == null) {
            null
        } else String(dataBytes)
    }

    /**
     * Logs a stack trace and reports code 11006 to the callback if one is given; nothing is sent
     * to the service.
     */
    @Deprecated("This method has not been implemented!")
    override fun encryptTextAsync(
        encryptParams: EncryptParams,
        data: String,
        asyncCallback: DownloadCallback<String>?
    ) {
        TaurusLogger.error(
            "_IM_GD_",
            "EncryptSdkImpl",
            "invalid function call: " + Log.getStackTraceString(Throwable())
        )
        asyncCallback?.onException("11006", "invalid function call")
    }

    /**
     * Requires a cwk and a non-empty cid, sends the UTF-8 bytes of the data with the cwk to
     * encryptWithKeyPair, and returns the response key as a UTF-8 string, or null when the key is
     * absent.
     */
    private fun encryptWithCwk(encryptParamsV2: EncryptParamsV2, data: String): String? {
        if (dingSecretService == null) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "dingsecretService is null")
            return null
        }
        if (encryptParamsV2.cwk == null || encryptParamsV2.cid.isEmpty()) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "cwk or cid is null")
            return null
        }
        val cwkResponse = dingSecretService.encryptWithKeyPair(
            encryptParamsV2.cid,
            data.toByteArray(),
            encryptParamsV2.cwk
        )
        var result: String? = null
        if (cwkResponse.key != null) {
            result = String(cwkResponse.key)
        }
        return result
    }

    /**
     * Ignores encryptParams; the result is true exactly when the header parses, and parser
     * exceptions reach the caller instead of meaning false.
     */
    @Throws(EncryptSdkException::class)
    override fun isEncryptedData(encryptParams: EncryptParams, bytes: ByteArray): Boolean {
        return EncryptHeaderParser.EncryptHeader.parse(bytes) != null
    }

    /**
     * Logs a stack trace and reports code 11006 to the callback if one is given, just as
     * encryptTextAsync does.
     */
    @Deprecated("This method has not been implemented!")
    override fun encryptBytesAsync(
        encryptParams: EncryptParams?,
        data: ByteArray?,
        callback: DownloadCallback<ByteArray>?
    ) {
        TaurusLogger.error(
            "_IM_GD_",
            "EncryptSdkImpl",
            "invalid function call: " + Log.getStackTraceString(Throwable())
        )
        callback?.onException("11006", "invalid function call")
    }

    /**
     * V3 params are decrypted synchronously from their metadata: code 0 gives true, -3 (also
     * produced when the metadata is null) throws the format-invalid exception, and any other code
     * gives false. All other params go through decryptFileAsync and block until its callback runs.
     */
    @Throws(EncryptSdkException::class)
    override fun decryptFile(
        encryptParams: EncryptParams,
        srcPath: String,
        destPath: String
    ): Boolean {
        if (encryptParams is EncryptParamsV3) {
            val encryptRes = decryptByMeta(
                srcPath,
                destPath, encryptParams.encryptMeta
            )
            if (encryptRes.code == 0) {
                return true
            } else if (-3 == encryptRes.code) {
                throw EncryptSdkException(
                    EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.code.toString(),
                    EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getMsg()
                )
            }
            return false
        }

        val latch = CountDownLatch(1)
        val result = Ref.BooleanRef()
        result.element = false

        decryptFileAsync(encryptParams, srcPath, destPath, DecryptFileCallback(result, latch))
        try {
            // The wait has no timeout, so it ends only when DecryptFileCallback is invoked; each
            // failed check in decryptFileAsync reports through that callback and so releases the
            // latch at once.
            latch.await()
        } catch (e: Exception) {
            ImLog.logInfo("EncryptSdkImpl", "decryptFile failed:", e)
        }
        return result.element
    }

    /**
     * After the path, cid and service checks, sources are tried in order: the V2 cwk, metadata
     * from the encryptionMetas extension, a cwk from the open_crypto_cwk extension, then a fetched
     * message, whose metadata, cwk or the file header is used in turn.
     */
    override fun decryptFileAsync(
        encryptParams: EncryptParams?,
        srcPath: String?,
        destPath: String?,
        downloadCallback: DownloadCallback<Void>?
    ) {
        if (TextUtils.isEmpty(srcPath)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "srcPath is null")
            downloadCallback?.onException("11001", "srcPath is null")
            return
        }
        if (TextUtils.isEmpty(destPath)) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "destPath is null")
            downloadCallback?.onException("11001", "destPath is null")
            return
        }
        if (encryptParams is EncryptParamsV3) {
            if (TextUtils.isEmpty(encryptParams.cid)
                || encryptParams.encryptMeta == null
            ) {
                TaurusLogger.error(
                    "_IM_GD_",
                    "EncryptSdkImpl",
                    "cid or encryptData is null, " + encryptParams.cid
                )
                downloadCallback?.onException("11001", "cid is null")
                return
            }
        }

        if (encryptParams is EncryptParamsV2
            && TextUtils.isEmpty(encryptParams.cid)
        ) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "cid is null")
            downloadCallback?.onException("11001", "cid is null")
            return
        }

        if (dingSecretService == null) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "dingsecretService is null")
            downloadCallback?.onException("11001", "dingsecretService is null")
            return
        }

        // The empty check above rejects null, so srcPath is non-null here.
        val file = File(srcPath!!)
        if (!(file.exists() && file.isFile)) {
            downloadCallback?.onException("11001", "src file not exist")
            return
        }

        if (encryptParams is EncryptParamsV2) {
            decryptWithCwk(
                encryptParams,
                srcPath, destPath, downloadCallback
            )
            return
        }
        // Malformed metadata JSON yields null here, so decryption falls through to the cwk and
        // message paths.
        val encryptMeta = getEncryptMeta2(encryptParams)
        if (encryptMeta != null) {

            // This runs synchronously on the calling thread, unlike the cwk and header paths,
            // which finish through service callbacks.
            val decryptRes = decryptByMeta(
                srcPath,
                destPath, encryptMeta
            )

            if (decryptRes.code == 0) {
                // Success is posted to the main thread through SuccessNotifier, while the failures
                // below are reported directly on the calling thread.
                ThreadPool.getMainHandler().post(SuccessNotifier(downloadCallback))
            } else if (-3 == decryptRes.code) {
                downloadCallback?.onException(
                    EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString(),
                    EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getMsg()
                )
            } else {
                downloadCallback?.onException("0", "decryptByMeta failed")
                ImLog.logError(
                    "EncryptSdkImpl",
                    "decryptByMeta failed: " + JSON.toJSONString(encryptMeta)
                )
            }
            return
        }

        val cwk = getCwkFromParams(encryptParams)
        if (cwk != null) {
            // The cid falls back to an empty string when the extension is absent, and
            // decryptWithCwk then rejects it with code 11001.
            val cid = extractCid(encryptParams)
            val encryptParams1 = EncryptParamsV2(cid, cwk)
            decryptWithCwk(encryptParams1, srcPath, destPath, downloadCallback)
            return
        }

        // If the message lookup fails, decryption falls back to the header path; both outcomes
        // arrive on the IO executor through MessageFetchCallback.
        getMessageById2(encryptParams, object : DownloadCallback<Message?> {
            override fun onSuccess(data: Message?) {
                handleMessage(data)
            }

            override fun onException(code: String?, msg: String?) {
                decryptFileByHeader(srcPath, destPath!!, downloadCallback)
            }

            fun handleMessage(message: Message?) {
                var encryptMeta = parseMessageMeta(message)
                if (encryptMeta != null) {
                    val decryptRes = decryptByMeta(
                        srcPath,
                        destPath,
                        encryptMeta
                    )
                    // On this path success is reported directly on the IO thread rather than
                    // posted to the main handler.
                    if (decryptRes != null && (decryptRes.code == 0)) {
                        downloadCallback?.onSuccess(null)
                    } else if (-3 == decryptRes.code) {
                        downloadCallback?.onException(
                            EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString(),
                            EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getMsg()
                        )
                    } else {
                        downloadCallback?.onException(decryptRes?.code.toString(), "")
                    }
                    return
                }

                if (message != null && hasCwk(message)) {
                    val cwk = getCwkFromMessage(message)
                    if (cwk == null) {
                        downloadCallback?.onException(
                            EncryptSdkErrorEnum.DECRYPT_FAIL.getCodeString(),
                            "cwk is empty"
                        )
                        return
                    }
                    // Here the cid comes from the fetched message's conversation, not from the
                    // params.
                    val cid = message.conversation()?.conversationId()
                    val encryptParams2 = EncryptParamsV2(cid, cwk)
                    decryptWithCwk(
                        encryptParams2,
                        srcPath,
                        destPath,
                        downloadCallback
                    )
                    return
                }

                // With neither metadata nor a decodable cwk on the message, the file is decrypted
                // using its own header.
                decryptFileByHeader(srcPath, destPath!!, downloadCallback)
            }
        })
    }

    /**
     * Never throws: null metadata gives code -3, while an exception or a null response gives code
     * -1; for example, a service call that throws yields SecretOutcome(null, -1). Other non-zero
     * codes are logged and returned unchanged.
     */
    private fun decryptByMeta(
        srcPath: String,
        destPath: String?,
        encryptMeta: EncryptMeta?
    ): SecretOutcome {
        if (encryptMeta == null) {
            return SecretOutcome(null, -3)
        }
        var encryptRes: SecretOutcome
        try {
            val decryptResponse: SecretOutcome? = DingSecretManager.getInstance().decryptWithMeta(
                srcPath, destPath, encryptMeta
            )
            if ((decryptResponse == null || decryptResponse.code != 0)) {
                ImLog.logError(
                    "EncryptSdkImpl",
                    "decryptByMeta error = " + decryptResponse?.code
                )
            }
            // A null response makes !! throw NullPointerException, which the catch below turns
            // into code -1.
            encryptRes = decryptResponse!!
        } catch (e: Exception) {
            encryptRes = SecretOutcome(null, -1)
            ImLog.logInfo("EncryptSdkImpl", "decryptByMeta exception", e)
        }
        return encryptRes
    }

    /**
     * Checks the cwk and cid, then starts the service call at offset 0; its outcome reaches the
     * caller on the IO executor through SecretCallbackDispatcher.
     */
    private fun decryptWithCwk(
        encryptParams: EncryptParamsV2, srcPath: String, destPath: String?,
        callback: DownloadCallback<Void>?
    ) {
        if (encryptParams.cwk == null || encryptParams.cid.isEmpty()) {
            callback?.onException("11001", "cwk or cid is empty!")
            return
        }

        dingSecretService?.encryptAsyncWithResult(
            0,
            encryptParams.cid, encryptParams.cwk, srcPath, destPath,
            SecretCallbackDispatcher(callback)
        )
    }

    /**
     * Any exception while reading the header is printed and treated as a missing header, which is
     * reported as format-invalid. Otherwise the header size and the header's cid are passed to the
     * service.
     */
    private fun decryptFileByHeader(
        srcPath: String,
        destPath: String,
        downloadCallback: DownloadCallback<Void>?
    ) {
        var encryptHeader: EncryptHeaderParser.EncryptHeader? = null
        try {
            val srcFile = File(srcPath)
            encryptHeader = EncryptHeaderParser.parseFile(srcFile)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (encryptHeader == null) {
            downloadCallback?.onException(
                EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getCodeString(),
                EncryptSdkErrorEnum.DECRYPT_FORMAT_INVALID.getMsg()
            )
            return
        }

        dingSecretService?.encryptAsyncCallback(
            encryptHeader.headerSize(),
            encryptHeader.cid, srcPath, destPath, FileCallbackAdapter(downloadCallback)
        )
    }

    /**
     * Reads the cid and msgId extensions; a missing cid or a msgId that is absent or zero is
     * rejected with -1, and a non-numeric msgId such as "abc" throws NumberFormatException, which
     * is caught and reported as -1 with its message.
     */
    private fun getMessageById2(
        encryptParams: EncryptParams?, callback: DownloadCallback<Message?>) {
        if (encryptParams == null) {
            callback.onException("-1", "encryptParams is null")
            return
        }
        var cid: String
        var mid: Long
        try {
            cid = encryptParams.extension("cid")
            val midStr = encryptParams.extension("msgId")
            mid = midStr?.toLong() ?: 0
            if (TextUtils.isEmpty(cid) || mid == 0L) {
                TaurusLogger.error(
                    "_IM_GD_",
                    "EncryptSdkImpl",
                    "getMessageById failed, doesn't found cid or mid:$cid,$mid"
                )
                callback.onException("-1", "check cId and msgId")
                return
            }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable(
                "_IM_GD_",
                "EncryptSdkImpl",
                "getMessageById failed:",
                e
            )
            callback.onException("-1", "get cid or msgid error:" + e.localizedMessage)
            return
        }

        val imModule = IMInterface.getInterfaceImpl()
        // A one-element holder that MessageFetchCallback fills with the fetched message; the same
        // message is also passed straight to the callback.
        val message = arrayOfNulls<Message?>(1)
        imModule.getMessageById(
            cid,
            mid,
            MessageFetchCallback(message, callback)
        )
    }

    private fun extractCid(encryptParams: EncryptParams?): String {
        return encryptParams?.extension("cid") ?: ""
    }

    private fun getCwkFromMessage(message: Message): ByteArray? {
        val encryptedCwk = message.extension("open_crypto_cwk")
        if (encryptedCwk != null && !encryptedCwk.isBlank()) {
            // A malformed value is treated the same as a missing cwk.
            return try {
                Base64.decode(encryptedCwk, Base64.NO_WRAP)
            } catch (e: IllegalArgumentException) {
                ImLog.logInfo("EncryptSdkImpl", "decode cwk failed:", e)
                null
            }
        }
        return null
    }

    /**
     * Unlike getCwkFromMessage, decode errors are not caught here, so a malformed value throws
     * IllegalArgumentException out of decryptFileAsync.
     */
    private fun getCwkFromParams(encryptParams: EncryptParams?): ByteArray? {
        if (encryptParams != null) {
            val cwk = encryptParams.extension("open_crypto_cwk")
            if (cwk != null && !cwk.isBlank()) {
                return Base64.decode(cwk, Base64.NO_WRAP)
            }
        }
        return null
    }

    /**
     * JSON parse errors are swallowed, so malformed metadata is treated the same as no metadata.
     */
    private fun getEncryptMeta2(encryptParams: EncryptParams?): EncryptMeta? {
        if (encryptParams != null) {
            val meta = encryptParams.extension("encryptionMetas")
            if (meta != null && !meta.isBlank()) {
                try {
                    return JSON.parseObject(meta, EncryptMeta::class.java)
                } catch (ignored: Exception) {

                }
            }
        }
        return null
    }

    /**
     * Decodes the cwk to answer, so a value that is present but cannot be decoded counts as
     * absent; the caller then decodes it a second time.
     */
    private fun hasCwk(message: Message): Boolean {
        return getCwkFromMessage(message) != null
    }


    /**
     * Both a missing metadata string and one that fails to parse are logged and give null, which
     * sends handleMessage on to the cwk check.
     */
    private fun parseMessageMeta(message: Message?): EncryptMeta? {
        val meta = EncryptUtils.getEncryptMetaPath(message)
        if (meta == null || TextUtils.isEmpty(meta)) {
            ImLog.logError("EncryptSdkImpl", "no encryt meta in message")
            return null
        }

        try {
            return JSON.parseObject(meta, EncryptMeta::class.java)
        } catch (e: Exception) {
            ImLog.logInfo("EncryptSdkImpl", "parse meta exception", e)
        }

        return null
    }

    /**
     * Counts down on both success and error so the thread waiting in encryptFileWithService wakes
     * up; after an error the response stays null.
     */
    class SyncResultCallback(private val linchRef: Ref.ObjectRef<CountDownLatch>, private val responseRef: Ref.ObjectRef<CryptoResult?>) :
        SignCallback<CryptoResult> {
        override fun onSuccess(response: CryptoResult?) {
            responseRef.element = response
            linchRef.element.countDown()
        }

        override fun onError(error: ApiError) {
            linchRef.element.countDown()
        }

    }

    /**
     * Every onResult is treated as success, whatever its code; onError forwards the numeric code
     * as a string, so 5 becomes "5".
     */
    class FileCallbackAdapter(private val downloadCallback: DownloadCallback<Void>?) : SecretCallback<Any> {
        override fun onResult(code: Int, response: Any?) {
            downloadCallback?.onSuccess(null)
        }

        override fun onError(code: Int, msg: String) {
            downloadCallback?.onException("" + code, msg)
        }

    }

    /**
     * Moves both outcomes onto the IO executor so the caller's callback does not run on the
     * service's callback thread.
     */
    class SecretCallbackDispatcher(private val callback: DownloadCallback<Void>?) : SignCallback<CryptoResult> {
        override fun onSuccess(response: CryptoResult?) {
            ThreadPool.getInstance().ioExecutor.execute {
                callback?.onSuccess(null)
            }
        }

        override fun onError(error: ApiError) {
            ThreadPool.getInstance().ioExecutor.execute { callback?.onException(error.errorCode, error.errorMsg) }
        }
    }

    /**
     * 获取消息的callback
     */
    class MessageFetchCallback(private val messages: Array<Message?>, private val callback: DownloadCallback<Message?>) : DataCallback2<Message> {
        /**
         * The message may be null and is passed on unchanged; storing it in the holder happens
         * before the callback is queued.
         */
        override fun onDataReceived(message: Message?) {
            messages[0] = message
            ThreadPool.getInstance().ioExecutor.execute { callback.onSuccess(message) }
        }

        override fun onException(code: String, reason: String) {
            TaurusLogger.error("_IM_GD_", "EncryptSdkImpl", "getMessageById failed:$code, $reason")
            ThreadPool.getInstance().ioExecutor.execute { callback.onException(code, reason) }
        }

        /**
         * Progress updates are ignored; only the final message or the error is forwarded.
         */
        override fun onProgress(data: Message?, progress: Int) {
        }
    }

    /**
     * Posted to the main handler so that success on the metadata path is delivered on the main
     * thread.
     */
    class SuccessNotifier(private val callback: DownloadCallback<Void>?) : Runnable {
        override fun run() {
            callback?.onSuccess(null)
        }

    }

    /**
     * Writes the outcome before counting down; CountDownLatch guarantees that decryptFile sees
     * this write once its await returns.
     */
    class DecryptFileCallback(private val result: Ref.BooleanRef, private val latch: CountDownLatch) : DownloadCallback<Void> {

        override fun onSuccess(bool: Void?) {
            result.element = true
            latch.countDown()
        }

        override fun onException(code: String?, reason: String?) {
            ImLog.logError("EncryptSdkImpl", "decryptFile failed: $code-$reason")
            result.element = false
            latch.countDown()
        }


    }
}
