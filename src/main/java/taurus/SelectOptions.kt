/*
 * Selection options built through Builder. allowMultiple defaults to false and index to -1. The
 * builder setters return Unit, so they cannot be chained, and build hands out the builder's one
 * instance.
 */
package taurus

import com.alibaba.taurus.disk.interfaze.model.SelectType

open class SelectOptions private constructor(val type: SelectType) {
    var allowMultiple = false
        private set
    /**
     * Unlike allowMultiple, index has a public setter, so callers can change it after build.
     */
    var index = -1

    class Builder(type: SelectType) {
        private val options: SelectOptions = SelectOptions(type)

        fun setAllowMultiple(allowMultiple: Boolean) {
            options.allowMultiple = allowMultiple
        }

        fun setIndex(index: Int) {
            options.index = index
        }

        fun build(): SelectOptions {
            return options
        }
    }
}
