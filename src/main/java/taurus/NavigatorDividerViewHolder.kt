/*
 * Binds the divider row between the fixed and expand sections. It shows the number of fixed items
 * against a maximum and shows an indicator only in edit mode.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorDividerItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

class NavigatorDividerViewHolder(itemView: NavigatorDividerItemView) : RecyclerView.ViewHolder(itemView) {
    /**
     * The count uses the _65 color while fixedData.size is below maxCount and the _40 color once
     * it reaches it. For example, 3 of 5 gets _65 and 5 of 5 gets _40. An empty list shows 0.
     */
    fun updateCounts(fixedData: List<NavigatorItem>, mode: NavigatorMode, maxCount: Int) {
        // The cast always succeeds because the constructor only accepts a
        // NavigatorDividerItemView.
        with(itemView as NavigatorDividerItemView) {

            if (mode == NavigatorMode.EDIT) {
                indicator.visibility = View.VISIBLE
            } else {
                indicator.visibility = View.GONE
            }
            currentNum.text = fixedData.size.toString()
            currentNum.setTextColor(resources.getColor(if (fixedData.size < maxCount) R.color.taurus_standard_color_black_transparent_65 else R.color.taurus_standard_color_black_transparent_40))
            maxNum.text = maxCount.toString()
        }

    }

    override fun toString(): String {
        return "NavigatorDividerViewHolder{" +
                "itemView = $itemView, " +
                "adapterPosition = $adapterPosition}"
    }
}
