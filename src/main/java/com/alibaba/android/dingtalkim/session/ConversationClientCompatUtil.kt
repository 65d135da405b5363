/*
 * Decides whether this client can open a conversation's chat page. It compares the version
 * required in the conversation's "client_compat" extension JSON with the version this client
 * registers for that capability. canOpenChat passes the extension to checkLocalSupport, which
 * allows the page when the extension or its parsed object is null, and logs each refusal.
 */
package com.alibaba.android.dingtalkim.session

import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.im.Conversation
import taurus.JsonUtils
import taurus.Logger3
import taurus.NumberUtils

/**
 * 客户端兼容能力处理
 */
class ConversationClientCompatUtil {
    /**
     * Each point pairs an extension key with the version this build supports. Raising
     * localSupportVersion lets the client accept conversations that require up to that version.
     */
    enum class CompatCheckPoint(var key: String, var localSupportVersion: Long) {
        OpenChatPage("can_open_chat_v", 1L)
    }

    companion object {
        private val compatVersions: MutableMap<String, Long> = LinkedHashMap()

        private fun checkLocalSupport(extension: String?, point: CompatCheckPoint): Boolean {
            var localVersionGtConfig = true

            // 走默认true
            if (extension == null) {
                return true
            }
            val config: JSONObject = JsonUtils.parseObject(extension) ?: return true
            val key = point.key
            val requiredVersion = NumberUtils.parseLong(config.getString(key))
            // 本地如果未配置能力点，则走默认0
            val localRegisterVersion = compatVersions[key] ?: 0L
            // For example, with {"can_open_chat_v":"2"} the required version is 2 and the local
            // version is 1, so this is false and gets logged. With "1" it passes.
            localVersionGtConfig = localRegisterVersion >= requiredVersion
            if (!localVersionGtConfig) {
                // 本地不支持
                val noSupportMsg =
                    "checkLocalSupport false: $key local $localRegisterVersion config $requiredVersion"
                Logger3.info("ConversationClientCompatUtil", noSupportMsg)
            }
            return localVersionGtConfig
        }

        /**
         * 客户端兼容的Extension大概是这样的：
         * {
         * "can_open_chat_v":"1"
         * }
         * @param conversation
         * @return 是否支持打开聊天会话详情页
         */
        fun canOpenChat(conversation: Conversation?): Boolean {
            val extension = conversation?.extension("client_compat")
            return checkLocalSupport(extension, CompatCheckPoint.OpenChatPage)
        }

        /**
         * compatVersions must stay declared above this block, because companion initializers run
         * in textual order.
         */
        init {
            /**
             * 客户端兼容能力点-版本注册
             * 没注册的全都认为是0
             */
            for (point in CompatCheckPoint.values()) {
                compatVersions[point.key] = point.localSupportVersion
            }
        }
    }
}
