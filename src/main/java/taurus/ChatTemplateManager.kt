/*
 * Loads chat templates and their navigation bar configs; when ImGrayConfig.isChatTemplateEnabled
 * is off, each query succeeds at once with null. queryTemplate builds a SceneContextRequest for
 * the CHAT_CONFIG scene, parsed by ChatTemplateParser and filtered by templateFilters, and
 * forwards the wrapper's contextData to the caller. queryNavBarByConversation chains the steps: it
 * resolves a template id from the conversation and fetches that template. queryNavBar then returns
 * the template's own nav bar, or loads a per-conversation one through CustomizableNavBar when the
 * bar is marked customizable. preloadAll warms up every known template id once.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.template.ChatTemplateIdTypes
import com.alibaba.android.dingtalkim.chat.template.ChatTemplateObj
import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj
import com.alibaba.android.dingtalkim.context.SceneContextType
import com.alibaba.android.dingtalkim.context.model.SceneContextObjectWrapper
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.Conversation

// 加载 template
object ChatTemplateManager {

    /**
     * Built once and reused as the filter of every template request.
     */
    private val templateFilters: UpdateStrategy =
            CompositeStrategy(arrayOf(ExpireStrategy(), LanguageStrategy()))

    /**
     * Set as soon as the delayed preload is posted, not when it runs, so a second preloadAll call
     * inside the 1500 ms delay posts nothing more.
     */
    private var preloaded: Boolean = false

    fun preloadAll() {
        if (!ImGrayConfig.isChatTemplateEnabled()) {
            return
        }
        if (preloaded) {
            return
        }

        Logger3.log("ChatTemplate", "preloadAllChatTemplate")
        // After 1500 ms on the main thread handler, every ChatTemplateIdTypes value is queried
        // with a null callback, so outcomes are not reported back here.
        MainThreadHandler.getHandler().postDelayed({
            Logger3.log("ChatTemplate", "preloadAllChatTemplate start")
            for (type in ChatTemplateIdTypes.values()) {
                preloadTemplateDelayed(type.templateId, 0)
            }
        }, 1500)
        preloaded = true
    }

    /**
     * A delay of 0 queries at once on the calling thread; any other delay reposts the query to the
     * main thread handler. preloadAll only passes 0.
     */
    private fun preloadTemplateDelayed(templateId: String?, delay: Long) {
        if (delay == 0L) {
            queryTemplate(templateId, null)
        } else {
            MainThreadHandler.getHandler().postDelayed({ queryTemplate(templateId, null) }, delay)
        }
    }

    fun queryTemplate(templateId: String?, callback: Callback<ChatTemplateObj>?) {

        if (!ImGrayConfig.isChatTemplateEnabled()) {
            // The cast gives the null a ChatTemplateObj type so it matches the callback's type
            // parameter.
            CallbackUtils.onSuccess(callback, null as ChatTemplateObj?)
            return
        }

        // 根据 templateId 查询模板
        if (templateId != null) {
            val query = SceneContextRequest()
            query.setParser(ChatTemplateParser)
            query.setSceneType(SceneContextType.CHAT_CONFIG)
            query.setCid(templateId)
            query.setFilter(templateFilters)
            Logger3.log("ChatTemplate", "queryChatTemplate , templateId=$templateId")
            SceneContextManager.getInstance().fetch(query, object : DataCallback3<SceneContextObjectWrapper<ChatTemplateObj>>() {
                public override fun onSuccess(data: SceneContextObjectWrapper<ChatTemplateObj>?) {
                    // A null wrapper, or one without contextData, reaches the caller as a
                    // successful null.
                    CallbackUtils.onSuccess(callback, data?.contextData)
                }

                override fun onException(reason: String?, msg: String?) {
                    Logger3.log("ChatTemplate", "queryChatTemplate exp, code=$reason, reason=$msg")
                    CallbackUtils.onException(callback, reason, msg)
                }
            })
        } else {
            // A null id is reported as an exception with code 101002, unlike the disabled case,
            // which succeeds with null.
            CallbackUtils.onException(callback, "101002", "queryChatTemplate templateId is null")
        }
    }


    fun queryNavBar(chatTemplate: ChatTemplateObj?, cid: String?, callback: Callback<NavBarConfigObj>?) {

        if (!ImGrayConfig.isChatTemplateEnabled()) {
            CallbackUtils.onSuccess(callback, null as NavBarConfigObj?)
            return
        }

        Logger3.log("ChatTemplate", "queryNavBar by template, cid=$cid")
        val navBar = chatTemplate?.navBar
        if (navBar != null) {
            Logger3.log("ChatTemplate", "chatTemplate navBar cid=" + cid + ", customizable=" + navBar.customizable)
            // A customizable bar is fetched for this conversation id; a fixed bar is returned
            // straight from the template.
            if (navBar.customizable) {
                CustomizableNavBar.loadNavBar(cid, callback)
            } else {
                CallbackUtils.onSuccess(callback, navBar)
            }
        } else {
            // 没有命中模板配置
            Logger3.log("ChatTemplate", "chatTemplate queryNavBar null, cid=$cid")
            CallbackUtils.onSuccess(callback, null as NavBarConfigObj?)
        }
    }


    fun queryNavBarByConversation(conversation: Conversation?, callback: Callback<NavBarConfigObj>?) {

        if (!ImGrayConfig.isChatTemplateEnabled()) {
            CallbackUtils.onSuccess(callback, null as NavBarConfigObj?)
            return
        }

        // If no id resolves, queryTemplate reports the 101002 exception, and this method passes it
        // on to the callback.
        val templateId: String? = TemplateIdResolver.resolveTemplateId(conversation)
        Logger3.log("ChatTemplate", "queryNavBar by conversation, templateId =" + templateId
                + ", cid=" + (conversation?.conversationId()))
        queryTemplate(templateId, object : Callback<ChatTemplateObj> {

            override fun onProgress(chatTemplate: ChatTemplateObj?, i: Int) {}

            override fun onSuccess(chatTemplate: ChatTemplateObj?) {
                // A null template ends in a successful null nav bar from queryNavBar.
                queryNavBar(chatTemplate, conversation?.conversationId(), callback)
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log("ChatTemplate", "queryNavBar by conversation exp, code=$code, reason=$reason")
                CallbackUtils.onException(callback, code, reason)
            }
        })
    }

}
