/*
 * Session-tab plugin for the search header. bindHost builds a SearchHeaderHolder, and onShow asks
 * the host's header manager to show its key. Unlike the login, message-window and tab header
 * plugins, it checks the session type rather than whether the host is active. The other callbacks
 * are empty and createView returns null, so the header view comes only from the holder. Any
 * override that touches the holder before bindHost throws.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation
import taurus.ViewContainer.ViewListener

/**
 * 自定义Header
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "chat_session_customSearchHeader")
open class SearchHeaderPlugin : SessionTabDelegate() {

    override fun bindHost(sessionHeaderHost: SessionHost) {
        super.bindHost(sessionHeaderHost)
        holder = SearchHeaderHolder(host)
    }

    private lateinit var holder: SearchHeaderHolder
    override fun getHeaderHolder(): SessionHeaderHolder {
        return holder
    }

    override fun getHeaderType(): HeaderType {
        return holder.headerKey
    }

    override fun onShow() {
        // Only sessionType 1 shows the search header. For any other value, onShow does nothing and
        // the header state is left unchanged.
        if (host.sessionType == 1) {
            host.headerManager.showHeader(headerType)
        }
    }


    override fun createView(activity: Activity, viewGroup: ViewGroup): View? {
        return null
    }

    override fun onStop() {
    }


    override fun onDestroy() {
    }

    override fun onResume() {

    }

    override fun onHide() {
    }

    override fun setVisible(isVisible: Boolean) {
    }

    override fun onConfigurationChanged(configuration: Configuration) {
    }

    override fun onConversationsChanged(
        callbackConversations: List<Conversation>?,
        isShallSubMenuUseUpdate: Boolean
    ) {
    }


    override fun setListener(listener: ViewListener?) {
    }
}
