/*
 * Holds an expand-section cell that serves as an empty slot. hide() removes it from layout and
 * binds no item data.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView

class NavigatorExpandPlaceHolderViewHolder(itemView: NavigatorExpandItemView) : RecyclerView.ViewHolder(itemView) {
    /**
     * GONE frees the cell's space in layout, and nothing in this holder makes it visible again.
     */
    fun hide() {
        with(itemView as NavigatorExpandItemView) {
            visibility = View.GONE
        }
    }

    override fun toString(): String {
        return "NavigatorFixedItemPlaceHolderViewHolder{" +
                "itemView = $itemView, " +
                "adapterPosition = $adapterPosition}"
    }
}
