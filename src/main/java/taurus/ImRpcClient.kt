/*
 * Sends raw RPC requests through the multi-conversation AIM RPC service. When
 * TaurusManager.isDebug() is true, it also records them with the RpcRequester2 tracer. request
 * starts a trace before sending, and the private listener moves each result onto the IO executor,
 * which notifies the response callback, then the done callback, then the trace. serializeBody
 * turns request and response bodies into readable strings for the trace.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMRpcRequestListener
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSON
import com.laiwang.idl.service.ResultError
import java.util.TreeMap

object ImRpcClient {

    fun getPathFromUrl(url: String): String {
        // Returns the text after the last occurrence of that character; when the character is
        // absent, lastIndexOf gives -1 and the whole url is returned.
        return if (url.isEmpty()) "" else url.substring(url.lastIndexOf(47.toChar()) + 1)
    }

    private fun createRequestEncryption(
        url: String,
        body: ByteArray,
        params: HttpHeaders
    ): RpcRequester2.RpcTracer.RpcTrace? {
        if (TaurusManager.isDebug()) {
            (TaurusSdk.getService(RpcRequester::class.java) as? RpcRequester2)?.let {
                it.tracer?.let { tracer ->
                    return tracer.startTrace(url, params.headers, serializeBody(params.bodyType, body))
                }
            }
        }
        return null
    }

    // Body type 1 is a plain UTF-8 string; anything else is decoded with the "p" codec.
    private fun serializeBody(bodyType: Int, body: ByteArray): String {
        var jsonObject = if (bodyType == 1) {
            body.toString(Charsets.UTF_8)
        } else {
            CodecFactory.getCodec("p").decode(body, Object::class.java)
        }
        // The TreeMap sorts keys, so equal maps always serialize in the same order; byte array
        // values are read as UTF-8 text and all other values are written as JSON.
        val sortedFields = TreeMap<String, String>()
        if (jsonObject is Map<*, *>) {
            jsonObject.entries.forEach {
                if (it.value is ByteArray) {
                    sortedFields[it.key.toString()] = (it.value as ByteArray).toString(Charsets.UTF_8)
                } else {
                    sortedFields[it.key.toString()] = JSON.toJSONString(it.value)
                }
            }
        }
        // A UTF-8 body is returned as it is, while a decoded value that is neither a map nor a
        // string gives "{}".
        if (jsonObject is String) {
            return jsonObject
        }
        return JSON.toJSONString(sortedFields)
    }

    fun createEncryptionInfo(url: String, body: ByteArray): RpcRequester2.RpcTracer.RpcTrace? {
        if (TaurusManager.isDebug()) {
            // Body type 1 makes serializeBody read the bytes as UTF-8 text.
            val params = HttpHeaders().apply { bodyType = 1 }
            return createRequestEncryption(url, body, params)
        }
        return null
    }


    interface RequestDoneCallback {
        fun onComplete()
    }

    fun request(
        url: String,
        body: ByteArray,
        params: HttpHeaders,
        listener: RawResponseCallback<ByteArray>,
        callback: RequestDoneCallback? = null
    ) {

        val service = AimServiceManager.getMultiConvService().getRpcService()
        val trace = createRequestEncryption(url, body, params)
        // A null RPC service drops the request: neither the listener nor the done callback is ever
        // called.
        service?.Request(url, body, params.toHeaderMap(),
            RpcRequestListener(listener, callback, trace, params))
    }

    private class RpcRequestListener(
        private val listener: RawResponseCallback<ByteArray>,
        private val callback: RequestDoneCallback?,
        private val trace: RpcRequester2.RpcTracer.RpcTrace?,
        private val params: HttpHeaders
    ) :
        AIMRpcRequestListener {
        override fun OnSuccess(headers: HashMap<String, String>, response: ByteArray) {
            // The done callback runs only after onSuccess returns; if onSuccess throws, neither
            // the callback nor the trace runs.
            ThreadPool.getInstance().getIoExecutor().execute {
                listener.onSuccess(headers, response)
                callback?.onComplete()
                trace?.onSuccess(headers, ImRpcClient.serializeBody(params.bodyType, response))
            }
        }

        override fun OnFailure(error: AIMError?) {
            ThreadPool.getInstance().getIoExecutor().execute {
                // A null error reaches the listener as null; otherwise its code and reason are
                // copied into a ResultError. The done callback is not called on failure.
                listener.onFailure(error?.let {
                    ResultError().apply {
                        code = it.code.toString()
                        reason = it.reason
                    }
                })
                trace?.onFailure(error?.code?.toString() ?: "", error?.getReason() ?: "")
            }
        }
    }

}
