/*
 * Implements LinkCardCache by delegating URL-keyed lookups and stores to an ExpiringLruCache sized
 * by capacity.
 */
package taurus

import com.alibaba.android.dingtalkim.link.linkcardv2.model.LinkCardObject

class LruLinkCardCache(private val capacity: Int) : LinkCardCache {
    // entries expire after 30 seconds
    private val cache = ExpiringLruCache<String, LinkCardObject>(
        capacity, 30000L
    )

    /**
     * Returns whatever the underlying cache holds for this URL, or null.
     */
    override fun getLinkCard(linkUrl: String): LinkCardObject? {
        return cache.get(linkUrl)
    }

    override fun putLinkCard(linkUrl: String, cardObject: LinkCardObject) {
        cache.put(linkUrl, cardObject)
    }
}
