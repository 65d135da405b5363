/*
 * Search entry that is always enabled and whose visible flag is always false. On bind it tracks a
 * click for non-single chats and navigates to the conversation search page. The navigator's intent
 * rewriter adds the conversation id, the conversation itself, its type and the entry timestamp as
 * extras.
 */
package taurus

import android.content.Intent
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.doraemon.navigator.Navigator
import java.io.Serializable

/**
 * 群设置里面的搜索功能插件
 */
@RegisterPlugin(
    value = "im_conversationSetting_search_plugin",
    cacheType = PluginCacheType.NO_CACHE,
    description = "群设置里面的搜索功能插件"
)
open class SearchPlugin : AbstractChatEntry() {
    override fun isEnabledFlag(): Boolean = true
    override fun isVisibleFlag(): Boolean = false

    override fun getLayoutRes(): Int = ResourceIds.AltStringIds.icon_search

    override fun getTitleRes(): Int = ResourceIds.AltStringIds.chat_action_bar_title_search

    override fun bindView() {
        // Click tracking is skipped for single chats (as for GroupSetting_Click); navigation happens
        // either way.
        if (!ConversationUtils2.isSingleChat(conversation.conversationId())) {
            UserTracker.getInstance()
                .ctrlClicked("SearchMessages_GroupSetting_Click")
        }
        val navigator = Doraemon.getArtifact("NAVIGATOR") as Navigator
        navigator.from(activity).to(
            "https://qr.dingtalk.com/page/conversation_search.html",
            object : IntentRewriter {
                // A null intent throws at the !!; the cast to Serializable also throws if the
                // conversation's runtime class does not implement it.
                override fun onIntentRewrite(intent: Intent?): Intent? {
                    intent!!.putExtra("conversation_id", conversation.conversationId())
                    intent.putExtra("conversation", conversation as Serializable)
                    intent.putExtra("conversation_type", conversation.type())
                    // intent_key_menu_seed carries the inherited timestamp value unchanged.
                    intent.putExtra("intent_key_menu_seed", timestamp)
                    return intent
                }
            })
    }
}
