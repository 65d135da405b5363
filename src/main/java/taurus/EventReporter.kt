package taurus

/**
 * page and event are non-null; arg1 and properties may be null (callers pass a null description).
 */
interface EventReporter {
    fun report(page: String, event: String, arg1: String?, properties: Map<String, String>?)
}
