/*
 * Adapts ShareCallback events to a WebCallback, passing errors through unchanged and reporting a
 * cancel as onFail("-1").
 */
package taurus

class LinkShareCallback(callback: WebCallback) : ShareCallback {
    private val callback: WebCallback = callback

    override fun onSuccess() {
        callback.onSuccess(null)
    }

    override fun onError(code:String, msg: String) {
        callback.onError(code, msg)
    }

    override fun onCancel() {
        callback.onFail("-1")
    }
}
