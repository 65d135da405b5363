/*
 * Converts a NavigatorAddModular bean into a NavigatorItem, copying its id, name and flags and
 * turning its icon into a URL.
 */
package taurus

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.navigator.bean.NavigatorAddModular

fun NavigatorAddModular.toNavigatorItem(): NavigatorItem {
    // The icon URL is null when MediaUrlResolver2 reports the icon as invalid, and no resolution
    // is attempted in that case.
    val iconUrl =
        if (MediaUrlResolver2.isValid(icon)) MediaUrlResolver2.resolve(icon) else null
    return NavigatorItem(
        id,
        name,
        iconUrl,
        enableDelete,
        deletableFromMainTab,
        enableMoveToDefaultNavigation,
        enableMoveToExpandNavigation
    )
}
