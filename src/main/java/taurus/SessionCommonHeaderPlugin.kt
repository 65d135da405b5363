/*
 * Registers a session tab delegate without plugin caching. Its only real work is to own a
 * SessionCommonHeaderHolder and show that holder's header; the other list and lifecycle hooks do
 * nothing. bindHost must run before getHeaderHolder, getHeaderType or onShow, because reading the
 * lateinit commonHolder any earlier throws UninitializedPropertyAccessException.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation

@RegisterPlugin(
    value = "chat_session_customCommonHeader",
    cacheType = PluginCacheType.NO_CACHE
)
open class SessionCommonHeaderPlugin : SessionTabDelegate() {
    private lateinit var commonHolder: SessionCommonHeaderHolder
    
    override fun bindHost(sessionHeaderHost: SessionHost) {
        super.bindHost(sessionHeaderHost)
        // The holder is created after super.bindHost, so host is read only once the base class has
        // handled the binding.
        commonHolder = SessionCommonHeaderHolder(host)
    }
    
    override fun getHeaderHolder(): SessionHeaderHolder = commonHolder
    
    override fun getHeaderType(): HeaderType = commonHolder.headerKey
    
    override fun onShow() {
        // The header is shown only while host reports active; otherwise onShow leaves the header
        // as it was.
        if (host.isActive) {
            host.headerManager.showHeader(getHeaderType())
        }
    }
    
    override fun setListener(listener: ViewContainer.ViewListener?) {
    }
    
    override fun onConversationsChanged(d: List<Conversation>?, isUpdate: Boolean) {
    }
    
    override fun setVisible(visible: Boolean) {
    }
    
    /**
     * Returns null, so this plugin supplies no view of its own; its UI comes only through the
     * header holder.
     */
    override fun createView(activity: Activity, mainLayout: ViewGroup): View? = null
    
    override fun onConfigurationChanged(newConfig: Configuration) {
    }
    
    override fun onStop() {}
    
    override fun onResume() {}
    
    override fun onHide() {}
    
    override fun onDestroy() {}
}
