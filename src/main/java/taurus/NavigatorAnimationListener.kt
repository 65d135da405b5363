/*
 * Declares a single callback that animates one item moving between two positions and reports the
 * outcome through complete.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorAnimationListener {
    fun onAnimateChange(item: NavigatorItem, from: NavigatorItemPosition,
                        to: NavigatorItemPosition, fixedData: List<NavigatorItem>,
                        expandData: List<NavigatorItem>, complete: (Boolean) -> Unit)
}
