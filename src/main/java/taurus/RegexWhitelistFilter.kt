/*
 * Accepts a scan result only when it fully matches some regex in a whitelist shared by all
 * instances.
 */
package taurus

import java.util.regex.Pattern

/**
 * 正则过滤器
 * 只有当结果匹配名单里的正则表达式，才放行
 */
class RegexWhitelistFilter : ResultFilter {
    /**
     * Pattern.matches needs the whole string to match. An empty whitelist gives false. A bad
     * pattern can only be reached before any match, so its syntax error is logged and false is
     * returned.
     */
    override fun accept(result: String): Boolean {
        var accept = false
        try {
            for (whitelist in regexWhitelist) {
                if (Pattern.matches(whitelist, result)) {
                    accept = true
                    break
                }
            }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("TAURUS_SCAN", "RegexWhitelistFilter", "whitelist regex error!", e)
        }

        return accept
    }

    companion object {

        /**
         * 当add后，regexWhitelist会自动更新
         */
        val regexWhitelist: ArrayList<String> = arrayListOf<String>()
    }
}
