/*
 * Intercepts messages on their way through the AIM SDK. Before sending, a logged-in user's message
 * that has a video compressor is compressed first, its video fields are refreshed from the result,
 * and it then passes through XPN plugin dispatch, whose outcome goes to the SDK's listener;
 * without a compressor it goes straight to dispatch. Received and queried message lists are
 * filtered by plugin predicates in filterMessages. For large lists with batch decryption enabled,
 * filterMessages splits the work across the computation executor and blocks until the batches
 * report in.
 */
package taurus

import com.alibaba.android.ark.AIMErrDomain
import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMMessage
import com.alibaba.android.ark.AIMMsgHookPreSendMsgListener
import com.alibaba.android.ark.AIMMsgHookPreSendMsgResult
import com.alibaba.android.ark.AIMMsgServiceHook
import com.alibaba.android.ark.AIMMsgXpnPush
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.alibaba.wukong.im.VideoCompress
import com.alibaba.wukong.im.XPNInfo
import com.alibaba.wukong.im.adapter.MessageDelegate
import com.alibaba.wukong.im.context.IMModule
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class MsgServiceHook : AIMMsgServiceHook {
    override fun PreSendMessage(message: AIMMessage, listener: AIMMsgHookPreSendMsgListener?) {
        // When logged out, no compressor is looked up, so the message skips compression.
        val comp: VideoCompress? = if (AccountManager.isLoggedIn()) {
            MessageDelegate.getVideoCompressor(message)
        } else {
            null
        }
        
        if (comp != null) {
            val delegate = MessageDelegate.createDelegate(message)
            // The delegate's memory cache carries the compression state, set to "compressing" here
            // and "compressFinish" on success.
            delegate.putMemoryCache("videoCompress", "compressing")

            comp.compress(delegate, object : Callback<MessageContent.CommonVideoContent> {
                // Progress callbacks are routed here and do nothing.
                private fun onCompressProgress(output: MessageContent.CommonVideoContent?, progress: Int) {
                    // progress callback
                }

                override fun onSuccess(output: MessageContent.CommonVideoContent?) {
                    delegate.putMemoryCache("videoCompress", "compressFinish")
                    MessageDelegate.removeVideoCompressor(message)
                    // With a null output the message keeps its original video fields but is still
                    // dispatched.
                    if (output != null) {
                        message.content.videoContent.localPath = output.url()
                        message.content.videoContent.coverLocalPath = output.picUrl()
                        message.content.videoContent.fileSize = output.size()
                        message.content.videoContent.width = output.width
                        message.content.videoContent.height = output.height
                    }
                    postToPlugins(message, listener)
                }

                override fun onException(code: String?, reason: String?) {
                    ErrorLogger.log("compress video failed: ${code}, ${reason}")
                    val error = AIMError()
                    // A null or non-numeric code becomes 0, so "E12" gives 0 while "404" gives
                    // 404.
                    error.code = code?.toIntOrNull() ?: 0
                    error.reason = reason
                    // After a compression failure postToPlugins is not reached, so no XPN dispatch
                    // happens for this message.
                    if (listener != null) {
                        listener.OnFailure(error)
                    }
                }

                override fun onProgress(output: MessageContent.CommonVideoContent?, progress: Int) {
                    onCompressProgress(output, progress)
                }
            })
        } else {
            postToPlugins(message, listener)
        }
    }

    private fun postToPlugins(aimMessage: AIMMessage, listener: AIMMsgHookPreSendMsgListener?) {
        val msg = MessageDelegate.createDelegate(aimMessage)
        if (!PluginDispatcher.dispatchXpn(msg, object : XpnCallback {
                override fun onXpnReceived(msg: Message?, info: XPNInfo?, isSuccess: Boolean) {
                    var push: AIMMsgXpnPush? = null
                    if (info != null) {
                        // The template id goes through toInt() then toString() and is paired with
                        // the account's push token.
                        push = AIMMsgXpnPush(info.templateId.toInt().toString(), AccountManager.getPushToken())
                    }
                    // The content type is normalized inside the XPN callback, just before success
                    // is reported.
                    MessageConverter.normalizeContentType(aimMessage)

                    if (listener != null) {
                        listener.OnSuccess(AIMMsgHookPreSendMsgResult(aimMessage, push), isSuccess)
                    }
                }

                override fun onError(code: Int, reason: String?) {
                    // The error uses the client domain, with reason filling both text fields and
                    // the remaining strings left empty.
                    val error = AIMError(AIMErrDomain.AIM_ERR_DOMAIN_CLIENT, code, reason, reason, "", "")
                    if (listener != null) {
                        listener.OnFailure(error)
                    }
                }
            })) {
            // When dispatchXpn returns false, success is reported here at once, with no push
            // payload and true as the flag.
            if (listener != null) {
                listener.OnSuccess(AIMMsgHookPreSendMsgResult(aimMessage, null), true)
            }
        }
    }

    override fun PreReceiveMessage(list: ArrayList<AIMMessage>): ArrayList<AIMMessage> {
        // The SDK gets back only the messages for which dispatchMessage returned true.
        return filterMessages(list) { message ->
            PluginDispatcher.dispatchMessage(message)
        }
    }

    override fun PreQueryMessage(list: ArrayList<AIMMessage>): ArrayList<AIMMessage> {
        return filterMessages(list) { message ->
            onQueryMessage(message)
        }
    }

    /**
     * Results are OR-ed, so every plugin sees the message even after one returns true; a plugin
     * that throws is logged and counts as false. A null plugin list gives false, which drops the
     * message from the query result.
     */
    private fun onQueryMessage(message: Message): Boolean {
        var result = false
        val list = PluginManager4.getInstance().getPlugins(MessageHandlerPlugin::class.java)
        if (list != null) {
            for (plugin in list) {
                try {
                    result = result or plugin.onMessage(message)
                } catch (e: Exception) {
                    ErrorLogger.logWithTag("Plugins", " plugin ${plugin.javaClass.simpleName} onRevMessage exception ${e.message}")
                }
            }
        }
        return result
    }

    private fun filterMessages(msgs: List<AIMMessage>, predicate: (Message) -> Boolean): ArrayList<AIMMessage> {
        // An empty input still yields a new list rather than the caller's own.
        if (msgs.isEmpty()) return ArrayList(msgs)
        val res = ArrayList<AIMMessage>()
        // Each message is wrapped once; the pair keeps the delegate for the predicate and the
        // original for the result.
        val list = msgs.map { MessageDelegate.createDelegate(it) to it }
        val configService = IMModule.getInstance().getService(ConfigService2::class.java)
        if (configService != null) {
            // Batch mode defaults to true, and only an explicit false forces the sequential path;
            // with no config service the size check below decides.
            val batchDecrypt = configService.getBoolean("enable_decrypt_batch", true)
            if (!batchDecrypt) {
                for (pair in list) {
                    if (predicate(pair.first)) {
                        res.add(pair.second)
                    }
                }
                return res
            }
        }

        // Lists of 20 or fewer are filtered on the calling thread, keeping input order.
        if (msgs.size > 20) {
            // at most 5 worker batches, roughly 20 messages per batch
            val threadNum = 5.coerceAtMost(if (list.size % 20 == 0) list.size / 20 else list.size / 20 + 1)
            // Example: 45 messages over 3 give chunks of 15, 15, 15; 101 over 5 gives a batch size
            // of 21 and chunks of 21, 21, 21, 21, 17.
            val batchSize = if (list.size % threadNum == 0) list.size / threadNum else list.size / threadNum + 1
            val latch = CountDownLatch(threadNum)
            val batchList = list.asSequence().chunked(batchSize)
            for (messages in batchList) {
                // Each batch fills its own list and merges into res under a lock, so the order in
                // res follows batch completion, not input order.
                val result = ArrayList<AIMMessage>(messages.size)
                
                ThreadPool.getInstance().computationExecutor.execute(object : Runnable {
                    override fun run() {
                        try {
                            for (pair in messages) {
                                if (predicate(pair.first)) {
                                    result.add(pair.second)
                                }
                            }
                            synchronized(res) {
                                res.addAll(result)
                            }
                        } finally {
                            // Counting down in finally releases the waiter even when a predicate
                            // throws; that batch then contributes nothing, since its merge is
                            // skipped.
                            latch.countDown()
                        }
                    }
                })
            }

            try {
                // After 60 seconds a warning is logged and the wait goes on until every batch is in.
                if (!latch.await(60, TimeUnit.SECONDS)) {
                    ErrorLogger.logWithTag("AIMMsgServiceHook", "runBatch still waiting after 60s")
                    latch.await()
                }
            } catch (e: Exception) {
                // An interrupt or other exception ends the wait, and whatever has been merged into
                // res by then is returned.
                ErrorLogger.logWithTag("AIMMsgServiceHook", "runBatch failed:${e.message}")
            }
        } else {
            for (pair in list) {
                if (predicate(pair.first)) {
                    res.add(pair.second)
                }
            }
        }
        return res
    }
}
