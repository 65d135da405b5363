/*
 * Adapts an extended action callback to a plain or extended delegate, running each result through
 * MainThreadScheduler.runOnMain and passing the related client on failure when the delegate can
 * take it.
 */
package taurus

import com.obravex.meeting.api.AMSDKActionCallBack
import com.obravex.meeting.api.member.AMSDKExActionCallBack
import com.obravex.meeting.api.member.AMSDKMeetingClient

class ExActionCallbackDelegate(
    private val relatedClient: AMSDKMeetingClient?,
    val delegate: AMSDKActionCallBack?
) :
    AMSDKExActionCallBack {
    override fun onSuccess() {
        MainThreadScheduler.runOnMain { delegate?.onSuccess() }
    }

    /**
     * The two-argument failure falls back to the client given at construction.
     */
    override fun onFailed(errCode: String, errorMsg: String?) {
        onFailed(errCode, errorMsg, relatedClient)
    }

    override fun onFailed(errCode: String, errorMsg: String?, relatedClient: AMSDKMeetingClient?) {
        if (delegate is AMSDKExActionCallBack) {
            MainThreadScheduler.runOnMain { (delegate as AMSDKExActionCallBack).onFailed(errCode, errorMsg, relatedClient) }
        } else {
            MainThreadScheduler.runOnMain { delegate?.onFailed(errCode, errorMsg) }
        }

    }

}
