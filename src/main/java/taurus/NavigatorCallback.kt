/*
 * Declares notifications that carry the current fixed and expand lists after an item change, a
 * list change or a swap, plus a reset that carries no data.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorCallback {
    fun onItemChanged(item: NavigatorItem, fixedData: List<NavigatorItem>,
                      expandData: List<NavigatorItem>)

    fun onListChanged(fixedData: List<NavigatorItem>, expandData: List<NavigatorItem>)
    fun onListSwapped(fixedData: List<NavigatorItem>, expandData: List<NavigatorItem>)
    fun onReset()
}
