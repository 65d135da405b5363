package taurus

/**
 * A new list with the same elements, so later changes to either list leave the other as it is.
 */
fun <T> List<T>.copyList(): List<T> = ArrayList(this)
