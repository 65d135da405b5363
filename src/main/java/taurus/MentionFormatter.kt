/*
 * Rewrites "@<id> " mentions in message text into "@<name>" using an id-to-name map, and can
 * record where each inserted mention sits. joinStrings concatenates its arguments with a
 * DDStringBuilder, or with a plain StringBuilder when that throws. replaceMentions builds one
 * alternation regex from the map keys, finds the matches in the original text, and applies each
 * replacement in turn to a working copy. Over-long names, and matches after the first 100, are
 * removed instead of replaced. Problems are sent to TraceUtil rather than thrown.
 */
package taurus

import android.text.TextUtils
import com.alibaba.doraemon.performance.DDStringBuilderProxy
import java.util.HashMap
import java.util.regex.Pattern

object MentionFormatter {
    private val PHRASE_PATTERN = Pattern.compile("[a-zA-z]+[\\s]+[a-zA-z\\s]+")
    private val WORD_PATTERN = Pattern.compile("[a-zA-z]+")
    private val CACHE = HashMap<String, String>(0xFF)

    /**
     * 依次拼接所有参数，DDStringBuilder 不可用时退回 StringBuilder
     */
    fun joinStrings(vararg params: String): String {
        return try {
            val builder = DDStringBuilderProxy.getDDStringBuilder()
            for (s in params) {
                builder.append(s)
            }
            builder.toString()
        } catch (e: Throwable) {
            val builder = StringBuilder()
            for (s in params) {
                builder.append(s)
            }
            builder.toString()
        }
    }

    /**
     * 对@4788123模式字符串使用@renameName替换
     *
     * @param content        含@的字符串
     * @param membersNameMap at id 到名称的映射
     * @param mentions       收集替换后 at 位置的列表
     * @param hasAtInfo      是否包含at信息
     * @return 替换后的字符串
     */
    @JvmOverloads
    fun replaceMentions(content: String?, membersNameMap: Map<Long, String>?, mentions: MutableList<AtMention>? = null, hasAtInfo: Boolean = (mentions != null)): String? {
        // Null or empty content returns "" rather than null.
        if (TextUtils.isEmpty(content)) {
            return ""
        }
        // U+FFFC characters are stripped here and again before returning.
        var result: String? = content?.replace("\uFFFC", "")
        if (membersNameMap != null && !membersNameMap.isEmpty()) {

            // 生成查询正则表达式
            val builder = DDStringBuilderProxy.getDDStringBuilder()
            // Produces a pattern such as "(@123 |@456 )"; the trailing "|" is removed just below,
            // and numeric ids need no escaping.
            builder.append("(")
            for ((key) in membersNameMap) {
                builder.append(joinStrings("@", key.toString(), " "))
                builder.append("|")
            }
            builder.delete(builder.length - 1, builder.length)
            builder.append(")")
            val pattern = Pattern.compile(builder.toString())

            // 查询字符串
            var count = 0
            var invalidIndex = false
            // Matching runs on the original content, while replacements go into result.
            val matcher = pattern.matcher(content)
            while (matcher.find()) {
                val key = matcher.group()
                // For example "@4788123 " becomes the id 4788123.
                val id = key.replace("@", "").replace(" ", "").toLong()
                val name = membersNameMap[id]?.trim { it <= ' ' }
                // A name longer than 64 characters after trimming makes that match invalid, and so
                // does every match from the 101st onward; invalid matches are deleted, not
                // replaced, and get no AtMention.
                val invalid = name != null && name.length > 64 || count >= 100
                if (invalid) {
                    invalidIndex = true
                }
                count++
                try {
                    // The index is taken from the partly replaced text, so it already reflects the
                    // length changes of earlier replacements.
                    val index = result!!.indexOf(key)
                    // The separator is U+0007 when hasAtInfo is true (the default when mentions is
                    // given), otherwise a space. A null name throws here and is caught below, so
                    // that occurrence stays in the text.
                    val atReplacement = joinStrings("@", name!!, if (hasAtInfo) "\u0007" else " ")
                    // escapeReplacement keeps any "$" or "\" in a name literal.
                    result = result.replaceFirst(key.toRegex(), Regex.escapeReplacement(if (invalid) "" else atReplacement))
                    if (mentions != null && !invalid) {
                        // For example, index 5 with "@Ann " records the range 5 to 10.
                        mentions.add(AtMention(id, index, index + atReplacement.length))
                    }
                } catch (e: Throwable) {
                    TraceUtil.recordTrace("common", null, "AT String ReplaceFirst error:" + e.message)
                }
            }
            // One trace with the total match count is recorded when any match was invalid.
            if (invalidIndex) {
                TraceUtil.recordTrace("common", null, "AT String invalid index:$count")
            }
        }
        return result?.replace("\uFFFC", "")
    }
}
