/*
 * Pairs a navigator item with its position level and index.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

data class NavigatorCombineItemData(val item: NavigatorItem, val position: NavigatorItemPosition)
