package taurus

/**
 * Small integer helpers for view measuring.
 */
object MathUtils2 {

    @JvmStatic
    fun min(a: Int, b: Int): Int = if (a <= b) a else b

    /** The value, or maximum when the value is greater. */
    @JvmStatic
    fun coerceAtMost(value: Int, maximum: Int): Int = if (value > maximum) maximum else value
}
