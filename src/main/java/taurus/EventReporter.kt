package taurus

/**
 * Every argument is non-null, so pass an empty map when there are no properties.
 */
interface EventReporter {
    fun report(page: String, event: String, arg1: String, properties: Map<String, String>)
}
