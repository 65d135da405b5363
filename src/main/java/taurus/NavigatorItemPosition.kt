/*
 * Pairs a navigator level with an index as a value for equality and hashing; for example, level L
 * at index 2 hashes to 31 * L.hashCode() + 2.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItemPositionLevel

class NavigatorItemPosition(
    val level: NavigatorItemPositionLevel,
    val index: Int) {

    override fun toString(): String {
        return ("NavigatorItemPosition{"
            + "level = " + level
            + ", index = " + index
            + "}")
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val that = o as NavigatorItemPosition

        // Levels are compared by reference, not with equals.
        if (level !== that!!.level) return false
        return index == that.index
    }

    override fun hashCode(): Int {
        var result = level!!.hashCode()
        result = 31 * result + index
        return result
    }
}
