package taurus

/**
 * Builds maps from key-value pairs.
 */
object MapUtils {
    /**
     * A new mutable map holding the given pairs; a later pair with the same key wins.
     */
    @JvmStatic
    fun <K, V> of(vararg pairs: Pair<K, V>): HashMap<K, V> = hashMapOf(*pairs)
}
