package taurus

/**
 * A fun interface, so a lambda can be passed where one is expected.
 */
fun interface StringTransformer {
    /**
     * 转换传入的字符串，并返回一个新值。
     *
     * originValue 原始值
     *
     * @return 转换后的值
     */
    fun transform(originValue: String): String?
}
