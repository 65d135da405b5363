/*
 * Contract for storing and looking up link cards keyed by their link URL. A lookup may return
 * null.
 */
package taurus

import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject

interface LinkCardCache {

    fun getLinkCard(linkUrl: String): LinkCardObject?

    fun putLinkCard(linkUrl: String, cardObject: LinkCardObject)
}
