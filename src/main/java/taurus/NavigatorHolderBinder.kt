/*
 * Declares one hook that fills a RecyclerView holder of any type from a NavigatorItem.
 */
package taurus

import android.support.v7.widget.RecyclerView

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

interface NavigatorHolderBinder {
    fun onBindItem(holder: RecyclerView.ViewHolder, item: NavigatorItem)
}
