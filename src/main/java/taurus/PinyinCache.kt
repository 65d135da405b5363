/*
 * Memoizes text-to-pinyin conversion in a process-wide LRU cache of at most 500 entries, calling
 * the search interface only on a miss.
 */
package taurus

import android.util.LruCache
import com.alibaba.android.dingtalk.search.base.SearchInterface
import kotlin.LazyThreadSafetyMode

class PinyinCache private constructor() {
    companion object {
        val instance: PinyinCache by lazy (LazyThreadSafetyMode.SYNCHRONIZED) { PinyinCache() }
    }

    private val pinyinCache = LruCache<String, String>(500)

    fun getPinyin(text: String?): String? {
        if (text.isNullOrEmpty()) {
            return null
        }
        var pinyin = pinyinCache.get(text)
        if (pinyin.isNullOrEmpty()) {
            pinyin = SearchInterface.getInterfaceImpl().convert2Pinyin(text)
            // Empty results are not cached, so such text is converted again on every call.
            if (!pinyin.isNullOrEmpty()) {
                pinyinCache.put(text, pinyin)
            }
        }
        return pinyin
    }
}
