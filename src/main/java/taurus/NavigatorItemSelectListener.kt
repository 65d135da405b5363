/*
 * Declares callbacks for an item being selected, deselected or dragged, each given only that item.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemSelectListener {
    fun onItemSelected(item: NavigatorItem)
    fun onItemDeselected(item: NavigatorItem)
    fun onItemDragged(item: NavigatorItem)
}
