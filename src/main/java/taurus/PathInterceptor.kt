/*
 * Base for interceptors that fire when a scanned string parses to a URI whose path equals one of a
 * fixed set of paths.
 */
package taurus

import android.net.Uri
import android.text.TextUtils

/**
 * 根据PATH匹配的拦截器
 */
@Deprecated("this class is deprecated, see PathScanInterceptor instead.", ReplaceWith("PathScanInterceptor", "com.alibaba.taurus.scan.interceptor.PathScanInterceptor"))
abstract class PathInterceptor(paths: ArrayList<String>) : LegacyScanInterceptor {
    /**
     * Filled only at construction, from the list or the single path.
     */
    private val paths = ArrayList<String>()

    constructor(path: String) : this(ArrayList<String>()) {
        this.paths.add(path)
    }

    init {
        this.paths.addAll(paths)
    }

    override fun matches(result: String): Boolean {
        if (TextUtils.isEmpty(result)) {
            return false
        }
        try {
            val uri = Uri.parse(result)
            return paths.any { it == uri.path }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("TAURUS_SCAN", "PathInterceptor", "", e)
        }
        return false
    }

    companion object {
    }
}
