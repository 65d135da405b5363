package taurus

import com.alibaba.android.dingtalkim.models.idl.UrlShareModel

/**
 * Share-card cache keyed by link URL, like LruLinkCardCache: entry count is bounded by capacity,
 * and entries expire after 30 seconds; null from getShareModel means no cached card.
 */
class MessageCardCache(private val capacity: Int) {
    private val cache = ExpiringLruCache<String, UrlShareModel>(
        capacity, 30000L
    )

    fun getShareModel(linkUrl: String): UrlShareModel? {
        return cache.get(linkUrl)
    }

    fun putShareModel(linkUrl: String, model: UrlShareModel) {
        cache.put(linkUrl, model)
    }
}
