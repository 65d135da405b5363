/*
 * Extension helpers that wrap items into combined and adapter forms and find a combined item by
 * id.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

fun NavigatorItem.toInnerNavigatorItem() = NavigatorCombinedItem(this)

fun NavigatorCombinedItem.toNavigatorAdapterItemVO(type: Int) = NavigatorAdapterItem(this, type)

/**
 * Returns the first item whose id matches, or null when nothing matches, including on an empty
 * list.
 */
fun List<NavigatorCombinedItem>.getById(id: String): NavigatorCombinedItem? {
    return try {
        first { (it.item.id == id) }
    } catch (e: NoSuchElementException) {
        null
    }
}
