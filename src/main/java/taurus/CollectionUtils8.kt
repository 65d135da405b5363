package taurus

/**
 * Kotlin-style list helpers under the names the callers use.
 */
object CollectionUtils8 {

    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = elements.asList()

    @JvmStatic
    fun <T> mutableListOf(vararg elements: T): MutableList<T> = elements.toMutableList()

    @JvmStatic
    fun <T> emptyList(): List<T> = kotlin.collections.emptyList()

    /** A one-element list holding [element]. */
    @JvmStatic
    fun <T> toList(element: T): List<T> = java.util.Collections.singletonList(element)

    @JvmStatic
    fun <T> arrayToList(array: Array<T>): List<T> = array.toList()

    @JvmStatic
    fun <T> toMutableList(collection: Collection<T>): MutableList<T> = ArrayList(collection)

    /** The first element, or null when the list is null or empty. */
    @JvmStatic
    fun <T> firstOrNull(list: List<T>?): T? = list?.firstOrNull()

    @JvmStatic
    fun <T> firstItem(list: List<T>?): T? = firstOrNull(list)
}
