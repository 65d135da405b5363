/*
 * Gives RecyclerView a row that only fills space, with no bind method.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 占位用的 ViewHolder，不可点击也不可聚焦
 */
class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.isClickable = false
        itemView.isFocusable = false
    }

}
