package com.alibaba.android.dingtalkim.link.linkcardv2.model

import com.alibaba.fastjson.annotation.JSONField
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

}
