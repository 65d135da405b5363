/*
 * Declares a single tap callback that receives only the tapped item.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemTapListener {
    fun onItemTapped(item: NavigatorItem)
}
