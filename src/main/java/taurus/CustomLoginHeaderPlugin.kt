/*
 * Session-tab plugin that supplies the PC-login header. bindHost builds a CustomHeaderHolder.
 * onShow asks the host's header manager to show that holder's key, but only while the host is
 * active. onHide calls the holder's refresh, which releases the login controller. The holder is
 * lateinit, so any override that reads it before bindHost throws
 * UninitializedPropertyAccessException.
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
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "chat_session_customLoginHeader")
open class CustomLoginHeaderPlugin : SessionTabDelegate() {


    override fun bindHost(host: SessionHost) {
        super.bindHost(host)
        holder = CustomHeaderHolder(this.host)
    }

    private lateinit var holder: CustomHeaderHolder

    override fun getHeaderHolder(): SessionHeaderHolder? {
        return holder
    }

    override fun getHeaderType(): HeaderType? {
        return holder.headerKey
    }

    override fun onShow() {
        // When the host is inactive, the show request is skipped entirely.
        if (host.isActive) {
            host.headerManager.showHeader(headerType)
        }
    }

    override fun onHide() {
        holder.refresh()
    }


    override fun onDestroy() {
    }


    override fun onStop() {
    }


    override fun onResume() {
    }

    override fun createView(activity: Activity, viewGroup: ViewGroup): View? {
        // Returning null supplies no view through this path. The header view comes from
        // getHeaderHolder instead.
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {}

    override fun onConversationsChanged(
        callbackConversations: List<Conversation>?,
        isShallSubMenuUseUpdate: Boolean
    ) {
    }

    override fun setListener(listener: ViewListener?) {}

    override fun setVisible(isVisible: Boolean) {}
}
