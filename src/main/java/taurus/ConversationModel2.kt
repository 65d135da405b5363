/*
 * Holds the conversation id and a cached Conversation for the auto-translate settings screen.
 * loadConversation asks the IM ConversationService for the conversation by id. On success the
 * result is cached and the registered callback is told; failures are only logged. getConversation
 * returns the cache, or starts a load and returns null, so callers see null until
 * onConversationLoaded fires.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import taurus.AutoTranslateContract.SettingModel

class ConversationModel3() : SettingModel {

    private var conversationId: String? = null
    private var conversation: Conversation? = null
    private var callback: SettingModel.ModelCallback? = null

    override fun setConversationId(cid: String) {
        this.conversationId = cid
    }

    override fun hasConversationId(): Boolean {
        // An empty or never-set id counts as missing, which also makes loadConversation do
        // nothing.
        return !StringUtils3.isEmpty(this.conversationId)
    }

    override fun getConversationId(): String? {
        return this.conversationId
    }

    override fun setCallback(callback: SettingModel.ModelCallback) {
        this.callback = callback
    }

    override fun loadConversation() {
        if (!StringUtils3.isEmpty(this.conversationId)) {
            IMEngine.getIMService(ConversationService::class.java).getConversation(
                    object : Callback<Conversation> {

                        override fun onException(code: String, reason: String) {
                            Logger3.logError("AISetting", "getConversation.onException:code=[" + code + "], reason=[" + reason + "]")
                        }

                        override fun onProgress(conversation: Conversation?, i: Int) {}

                        override fun onSuccess(conversation: Conversation?) {
                            // A null result is stored as well, replacing any conversation cached
                            // earlier.
                            ConversationModel3.setConversation(this@ConversationModel3, conversation)
                            val cb = ConversationModel3.getCallback(this@ConversationModel3)
                            if (cb != null) {
                                cb.onConversationLoaded()
                            }
                        }
                    }, this.conversationId)
        }
    }

    override fun getConversation(): Conversation? {
        val conv = this.conversation
        if (conv != null) {
            return conv
        }
        // Each call made while the cache is empty issues another request; nothing tracks a load
        // that is already in flight.
        loadConversation()
        return null
    }

    companion object {

        /**
         * These companion accessors let the anonymous callback reach private state. They are
         * public, so any class can read the callback or replace the cache.
         */
        @JvmStatic
        fun getCallback(model: ConversationModel3): SettingModel.ModelCallback? {
            return model.callback
        }

        @JvmStatic
        fun setConversation(model: ConversationModel3, conversation: Conversation?) {
            model.conversation = conversation
        }
    }
}
