package taurus

/**
 * Implementations return true to let a scan result through and false to block it.
 */
interface ResultFilter {

    /**
     * Return whether to filter the origin string.
     * 返回是否需要拦截原始字符串
     * @param result
     * @return return true if the [result] is supported(do not need to filter), else false.
     */
    fun accept(result: String): Boolean
}
