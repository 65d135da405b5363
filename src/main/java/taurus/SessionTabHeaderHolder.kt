/*
 * Header holder that asks a ConversationTabManager, built on the host fragment, for a tab view and
 * adds it to the custom-header layout. Its key is a new HeaderType for each instance.
 */
package taurus

import android.view.View
import android.view.ViewGroup

import com.alibaba.taurus.dingtalkadapter.im.conversation.ConversationTabManager

class SessionTabHeaderHolder(private val host: SessionHost) : SessionHeaderHolder() {

    private val tabHeaderKey = HeaderType()

    override fun getLayoutId(): Int {
        return R.layout.layout_session_custom_header
    }

    private lateinit var tabView: View
    override fun getHeaderKey(): HeaderType {
        return tabHeaderKey
    }

    override fun attachView() {
        // host.fragment is read here, at attach time, not when the holder is constructed.
        tabView = ConversationTabManager(host.fragment).createTabView()
        (this.view as ViewGroup).addView(tabView)
    }

    override fun onDestroy() {
    }
}
