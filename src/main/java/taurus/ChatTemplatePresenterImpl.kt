/*
 * Loads a conversation's chat template and then the nav-bar config for that template, and hands
 * the config to the view. A successful template query is what starts queryNavBar, so the two
 * requests always run in that order. Both async callbacks compare against templateId and
 * boundConversationId, so a reply that arrives after another conversation was bound is dropped.
 */
package taurus

import android.text.TextUtils
import com.alibaba.android.dingtalkim.chat.template.ChatTemplateObj
import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj
import com.alibaba.wukong.im.Conversation
import taurus.ChatTemplateContract.ChatTemplatePresenter
import taurus.ChatTemplateContract.ChatTemplateView

class ChatTemplatePresenterImpl(val view: ChatTemplateView) : ChatTemplatePresenter {


    var template: ChatTemplateObj? = null
    override var navBarConfig: NavBarConfigObj? = null

    private var templateId: String? = null

    private var boundConversationId: String? = null

    fun getTemplateId(): String? {
        return templateId
    }

    override fun bindConversation(conversation: Conversation?) {
        // 根据 Conversation 会话数据，关联模版信息
        if (!ImGrayConfig.isChatTemplateForConversation(conversation)) {
            return
        }
        // 清除上次会话的模版配置
        clearState()
        val id: String? = TemplateIdResolver.resolve(conversation)
        templateId = id
        boundConversationId = conversation?.conversationId()
        Logger3.log(TAG, "bindConversation templateId=$id")

        // An empty id stops here after the state is cleared, so the view is not asked to show a
        // nav bar for this conversation.
        if (TextUtils.isEmpty(templateId)) {
            return
        }
        // 请求模版信息
        ChatTemplateManager.queryTemplate(id, object : DataCallback3<ChatTemplateObj>() {
            override fun onSuccess(template: ChatTemplateObj?) {
                // templateId 是成员变量，如果网络请求过程中切换了会话，
                // templateId 会和 id 不一致，此时忽略结果
                if (TextUtils.equals(getTemplateId(), id)) {
                    Logger3.log(TAG, "queryChatTemplate success, templateId=" + id)
                    this@ChatTemplatePresenterImpl.template = template
                    queryNavBar(id, conversation?.conversationId())
                }
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log(TAG, "queryChatTemplate exp, code=$code, reason=$reason")
            }
        })
    }

    private fun queryNavBar(id: String?, cid: String?) {
        ChatTemplateManager.queryNavBar(template, cid, object : DataCallback3<NavBarConfigObj>() {
            override fun onSuccess(config: NavBarConfigObj?) {
                // templateId 是成员变量，如果网络请求过程中切换了会话，
                // templateId 会和 id 不一致，此时忽略结果
                if (TextUtils.equals(getTemplateId(), id) && TextUtils.equals(boundConversationId, cid)) {
                    Logger3.log(TAG, "queryNavBar success, templateId=$id, cid=$cid")
                    navBarConfig = config
                    view.showNavBar(config)
                }
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log(TAG, "queryNavBar exp, code=$code, reason=$reason")
            }
        })
    }

    private fun clearState() {
        template = null
        navBarConfig = null
    }

    override fun onStart() {
    }

    override fun onStop() {

    }

    override fun onDestroy() {
    }

    companion object {
        private const val TAG = "ChatTemplatePresenter"
    }
}
