/*
 * Reads a conversation's interconnection extension, a JSON object string, to answer
 * interconnection questions, and reads the groupType entry of an extension map. A null
 * conversation gives false, except in isNonInterconnectedGroup, where it gives true.
 */
package taurus

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wukong.im.Conversation
import kotlin.jvm.JvmStatic

/**
 * 互联辅助类
 */
object InterconnectionHelper {

    fun isInterconnected(conversation: Conversation?): Boolean {
        conversation?.let {
            val interconnect = conversation.extension("interconnection")

            if (!TextUtils.isEmpty(interconnect)) {
                // support conversation if the interconnection is 'dingding' conversation
                val interConnectionParams = JSON.parseObject(interconnect)

                // For type 1 conversations, only a domain equal to dingding counts. For other
                // types, any non-empty JSON object counts, so {} gives false.
                return if (conversation.type() == 1) TextUtils.equals("dingding", interConnectionParams.getString("domain")) else !interConnectionParams.isEmpty()
            }
        }
        return false
    }

    /**
     * return the conversation's interconnection domain string
     * @param conversation conversation
     * @return @nullable domain string
     */
    fun getInterconnectionDomain(conversation: Conversation?): String? {
        conversation?.let {
            // orEmpty maps a missing extension to the empty string, so the emptiness check also
            // covers null. The result is null when the JSON has no domain key.
            val interconnection = (conversation.extension("interconnection").orEmpty())
            if (interconnection.isNotEmpty()) {
                return JSON.parseObject(interconnection).getString("domain")
            }
        }
        return null
    }

    fun isNonInterconnectedGroup(chatGroup: Conversation?): Boolean {
        chatGroup?.let {
            return chatGroup.extension("interconnection").isNullOrEmpty()
                    && chatGroup.type() == 2
        }
        return true
    }

    @JvmStatic
    fun isTypeZeroGroup(extensions: Map<String, String>?): Boolean {
        if (extensions == null) {
            return false
        }
        val groupType = extensions["groupType"]
        // A missing or empty groupType gives false. Otherwise only an exact match counts, so 00 or
        // a padded 0 does not match 0.
        return if (TextUtils.isEmpty(groupType)) {
            false
        } else groupType?.equals("0")!!
    }

    @JvmStatic
    fun isTypeOneGroup(extensions: Map<String, String>?): Boolean {
        if (extensions == null) {
            return false
        }
        val groupType = extensions["groupType"]
        return if (TextUtils.isEmpty(groupType)) {
            false
        } else groupType?.equals("1")!!
    }
}
