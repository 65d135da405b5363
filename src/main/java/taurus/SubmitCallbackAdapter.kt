/*
 * Bridges native Holmes submit callbacks to a pluggable ISubmitHandler. Each onSubmit is forwarded
 * with a SubmitReceipt that carries the native handle, detective id and receipt id. The handler
 * reports back through that receipt, which logs the message and acknowledges the submission to
 * HolmesJni as succeeded or failed.
 */
package taurus

import com.alibaba.dingtalk.holmes.OnSubmitCallback
import com.alibaba.dingtalk.holmes.jni.HolmesJni
import com.alibaba.dingtalk.holmesinterface.HolmesContext
import com.alibaba.dingtalk.holmesinterface.ISubmitHandler

class SubmitCallbackAdapter : OnSubmitCallback {
    var handler: ISubmitHandler? = null

    override fun onSubmit(
        handle: Long,
        detectiveId: Long,
        type: Int,
        content: String?,
        contentSize: Long,
        finish: Boolean,
        holmesContext: HolmesContext?,
        forceSubmit: Boolean,
        receiptId: Int
    ) {
        // With no handler set, the submission is dropped and no receipt is ever sent back.
        if (handler == null) return
        handler?.onSubmit(
            type,
            content,
            contentSize,
            finish,
            holmesContext,
            forceSubmit,
            SubmitReceipt(handle, detectiveId, receiptId)
        )
    }

    /**
     * Both callbacks send a receipt: onInfo passes true and onError passes false.
     */
    class SubmitReceipt(
        private val handle: Long,
        private val detectiveId: Long,
        private val receiptId: Int
    ) : LogListener {
        override fun onInfo(message: String) {
            HolmesLogger.logWarning(message)
            HolmesJni.holmesReceiptDetectingSubmit(handle, detectiveId, receiptId, true)
        }

        override fun onError(message: String) {
            HolmesLogger.logError(message)
            HolmesJni.holmesReceiptDetectingSubmit(handle, detectiveId, receiptId, false)
        }
    }
}
