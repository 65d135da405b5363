/*
 * Declares a click callback that passes both the clicked view and its item.
 */
package taurus

import android.view.View

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorItemClickListener {
    fun onItemClick(view: View, item: NavigatorItem)
}
