package com.alibaba.android.dingtalkim.link.linkcardv2.model

import com.alibaba.fastjson.annotation.JSONField
import com.alibaba.wukong.im.Message
import taurus.ChatSameIdentifyParser
import taurus.JsonUtils

class MixTextLinkCardObject : LinkCardObject() {

    /**
     * The JSON key is source_link, not the property name.
     */
    @JSONField(name = "source_link")
    var sourceLink: String? = null

    fun toJsonString(): String {
        return JsonUtils.toJson(this)
    }

    companion object {
        /**
         * The card MixTextLinkConverter stored on a text message; null when there is none or it
         * can't be read.
         */
        @JvmStatic
        fun fromMessage(message: Message): MixTextLinkCardObject? {
            val info = ChatSameIdentifyParser.getLinkCardInfo(message)
            return if (info.isNullOrEmpty()) null else JsonUtils.fromJson(info, MixTextLinkCardObject::class.java)
        }
    }

}
