/*
 * Chooses the conversation list hook for a tab. Menu item 8 always gets null; otherwise the
 * session list type picks the sent loader for 2, the focus loader for 3, and null for anything
 * else.
 */
package taurus

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.dingtalkadapter.encrypt.ModularIMInterfaceImpl

@RegisterPlugin(
    value = "chat_session_customTabListLoader",
    cacheType = PluginCacheType.CACHE
)
open class SessionTabListLoader : SessionTabLoaderProvider {
    /**
     * Both loaders are created once per plugin instance, and the same instances are returned on
     * every matching call.
     */
    private val sentTabLoader = SentSessionTabLoader()
    private val focusTabLoader = FocusSessionTabLoader()

    override fun getTabLoader(menuItem: Int): ConversationListHook? {
        if (menuItem == 8) {
            return null
        }
        // 我发出的tab 或者 关注会话Tab
        return when ((IMInterface.getInterfaceImpl() as ModularIMInterfaceImpl).getSessionListType()) {
            2 -> sentTabLoader
            3 -> focusTabLoader
            else -> null
        }
    }
}
