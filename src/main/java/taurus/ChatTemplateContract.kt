/*
 * Pairs the chat-template presenter, which binds a conversation and exposes the loaded nav-bar
 * config, with the view that is told to show that config.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj
import com.alibaba.wukong.im.Conversation

class ChatTemplateContract {
    interface ChatTemplatePresenter : BasePresenter2 {

        val navBarConfig: NavBarConfigObj?

        fun bindConversation(conversation: Conversation?)
    }

    interface ChatTemplateView : BaseView<BasePresenter2> {

        fun showNavBar(config: NavBarConfigObj?)
    }
}
