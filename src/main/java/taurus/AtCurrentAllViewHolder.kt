/*
 * Binds an @-all-current-members row, showing the dt_at_current_all label followed by the number
 * of non-hidden members in parentheses.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class AtCurrentAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val atCurrentAllText: TextView = itemView.findViewById<TextView>(R.id.tv_at_current_all)!!

    init {
        itemView.isClickable = true
        itemView.isFocusable = true
    }

    fun bind(args: ConvSelection) {
        // For five visible members and any number of hidden ones, the text becomes the label
        // followed by " (5)".
        atCurrentAllText.text = StringUtils.join(ResourceUtils.context().getString(R.string.dt_at_current_all), " (", countActiveMembers(args), ")")
    }

    /**
     * 获取在群成员数量，不含隐藏成员
     */
    private fun countActiveMembers(selection: ConvSelection): Int {
        return selection.members.count { !it.hidden }
    }

}
