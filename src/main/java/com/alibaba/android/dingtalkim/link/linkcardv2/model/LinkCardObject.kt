/*
 * Holds link card data that fastjson serializes under fixed keys. fromShareModel copies url,
 * content and title from a ShareModel and converts its media id to an HTTP image URL. A null model
 * gives null, and a failed conversion leaves imgUrl null while the other fields are kept.
 */
package com.alibaba.android.dingtalkim.link.linkcardv2.model

import com.alibaba.dingtalk.sharebase.idl.ShareModel
import com.alibaba.fastjson.annotation.JSONField
import com.laiwang.protocol.media.MediaIdManager
import java.io.Serializable
import taurus.Logger3

open class LinkCardObject : Serializable {

    @JSONField(name = "title")
    var title: String? = null
    @JSONField(name = "content")
    var content: String? = null
    /**
     * Serialized under the key "img", not the property name.
     */
    @JSONField(name = "img")
    var imgUrl: String? = null
    @JSONField(name = "link")
    var link: String? = null

    companion object {
        fun fromShareModel(shareModel: ShareModel?): LinkCardObject? {
            if (null == shareModel) {
                return null
            }
            val linkCard = LinkCardObject()
            linkCard.link = shareModel.url
            linkCard.content = shareModel.content
            linkCard.title = shareModel.title
            // Any Throwable from the conversion is logged and swallowed, so a bad media id never
            // prevents the card from being returned.
            try {
                linkCard.imgUrl = MediaIdManager.transferToHttpUrl(shareModel.mediaId)
            } catch (e: Throwable) {
                Logger3.error("LinkCardObject", "parse link image from shareModel exception " + e.message)
            }
            return linkCard
        }
    }

}
