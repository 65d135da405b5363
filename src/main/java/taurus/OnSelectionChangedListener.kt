/*
 * Callback that receives the full item list after a checkbox change has been written into it.
 */
package taurus

import com.alibaba.taurus.uikit.widget.selector.MultiSelectItem

interface OnSelectionChangedListener {
    fun onSelectionChanged(items: MutableList<MultiSelectItem>)
}
