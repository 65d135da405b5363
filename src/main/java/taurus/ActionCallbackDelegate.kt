/*
 * Forwards an action's success and failure to an optional callback through
 * MainThreadScheduler.runOnMain; a null delegate swallows both.
 */
package taurus

import com.obravex.meeting.api.AMSDKActionCallBack

class ActionCallbackDelegate(val delegate: AMSDKActionCallBack?) : AMSDKActionCallBack {
    override fun onSuccess() {
        MainThreadScheduler.runOnMain { delegate?.onSuccess() }
    }

    override fun onFailed(errCode: String, errorMsg: String?) {
        MainThreadScheduler.runOnMain { delegate?.onFailed(errCode, errorMsg) }
    }

}
