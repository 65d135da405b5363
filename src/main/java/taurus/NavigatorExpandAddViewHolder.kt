/*
 * Holds the expand-section cell that acts as an add button, filling it with a fixed label, icon
 * and background from resources.
 */
package taurus

import android.support.v7.widget.RecyclerView

import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView

class NavigatorExpandAddViewHolder(itemView: NavigatorExpandItemView)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Sets only static resources and takes no item data, so calling it again on a rebind gives the
     * same result.
     */
    fun bindAddItem() {
        with(itemView as NavigatorExpandItemView) {
            nameView.text = context.getText(R.string.add)
            iconView.setImageResource(R.drawable.ic_navigator_add)
            iconView.setBackgroundResource(R.drawable.bg_navigator_add_item)
        }
    }

    override fun toString(): String {
        return "NavigatorExpandAddItemViewHolder{" +
                "itemView = $itemView, " +
                "adapterPosition = $adapterPosition}"
    }
}
