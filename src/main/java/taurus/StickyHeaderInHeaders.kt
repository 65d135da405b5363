/*
 * Looks up the message-window header in the bound SessionHeaderManager by its shared key and
 * returns that holder's view. It returns null when the header is missing or is of another type.
 * bindHeaderManager must run before getView.
 */
package taurus

import android.view.View

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_session_stickyHeaderInHeaders")
open class StickyHeaderInHeaders : HeaderBinder {
    private lateinit var sessionHeaderManager: SessionHeaderManager
    override fun bindHeaderManager(sessionHeaderManager: SessionHeaderManager) {
        this.sessionHeaderManager = sessionHeaderManager
    }

    override fun getView(): View? {
        return sessionHeaderManager.findHeader(MessageWindowHeaderHolder.Companion.MSG_WINDOW_KEY)
            .let {
                // The type check also turns a null result from findHeader into a null return.
                if (it is MessageWindowHeaderHolder) {
                    return it.view
                }
                return null
            }
    }
}
