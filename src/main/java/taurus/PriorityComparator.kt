/*
 * Orders processors by ascending priority looked up by tag.
 */
package taurus

internal class PriorityComparator<T>(private val priorities: Map<String, Int>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // compareValues puts a missing tag's null before any number; a non-IntentProcessor element
        // throws ClassCastException.
        return compareValues(priorities[(o1 as IntentProcessor).getTag()], priorities[(o2 as IntentProcessor).getTag()])
    }
}
