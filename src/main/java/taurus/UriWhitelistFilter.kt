/*
 * Accepts a scan result only when it parses as a URI whose scheme is whitelisted and whose host or
 * path is whitelisted. The sets are shared statics. Each construction re-adds the fixed schemes
 * and hosts plus a configured scheme, and callers may add paths to pathWhitelist.
 */
package taurus

import android.net.Uri

import java.util.HashSet

/**
 * Uri过滤器
 * 只有当Uri在名单里面，才放行
 */
class UriWhitelistFilter : ResultFilter {

    /**
     * The sets ignore duplicates, so building many filters does not grow them.
     */
    init {
        schemeWhitelist.add("http")
        schemeWhitelist.add("https")
        var scheme: String = SettingUtil.getString2(ScanResources.StringResources.taurus_scheme)
        // A blank configured scheme is skipped.
        if (!scheme.isBlank()) {
            schemeWhitelist.add(scheme)
        }
        schemeWhitelist.add("taurus")
        schemeWhitelist.add("dinggov")
        schemeWhitelist.add("mpaas")

        hostWhitelist.add("gateway.example")
        hostWhitelist.add("release.example")
    }

    override fun accept(result: String): Boolean {
        try {
            val uri = Uri.parse(result)
            val scheme = uri.scheme
            val host = uri.host
            val path = uri.path

            return schemeWhitelist.contains(scheme) &&
                    (hostWhitelist.contains(host) ||
                            pathWhitelist.contains(path))

        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("TAURUS_SCAN", "UriWhitelistFilter", "not support scan result: $result", e)
            return false
        }

    }

    companion object {

        private val schemeWhitelist = HashSet<String>()
        private val hostWhitelist = HashSet<String>()
        /**
         * 当add后，pathWhitelist会自动更新
         */
        val pathWhitelist = HashSet<String>()
    }
}
