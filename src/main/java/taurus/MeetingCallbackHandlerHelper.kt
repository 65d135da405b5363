package taurus

import com.obravex.meeting.api.AMSDKActionCallBack

/**
 * Hands an action's result to the caller's callback on the main thread, whichever thread the
 * message channel answers on.
 */
class MeetingCallbackHandlerHelper(private val callback: AMSDKActionCallBack?) : AMSDKActionCallBack {
    override fun onSuccess() {
        MainThreadScheduler.runOnMain { callback?.onSuccess() }
    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        MainThreadScheduler.runOnMain { callback?.onFailed(errCode, errorMsg) }
    }
}
