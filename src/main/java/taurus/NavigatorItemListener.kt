/*
 * Declares callbacks for an item being added, removed or moved, each given only that item.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemListener {
    fun onItemAdded(item: NavigatorItem)
    fun onItemRemoved(item: NavigatorItem)
    fun onItemMoved(item: NavigatorItem)
}
