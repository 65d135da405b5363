/*
 * Binds an @-everyone row in a RecyclerView, putting the number of non-hidden members of a
 * ConvSelection into the at_all_format string.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

class AtAllViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val atAllText: TextView = itemView.findViewById<TextView>(R.id.tv_at_all)!!

    init {
        itemView.isClickable = true
        itemView.isFocusable = true
    }

    fun bind(args: ConvSelection) {
        // The count is recomputed on every bind, so hidden members never add to it.
        atAllText.text = ResourceUtils.context().getString(R.string.at_all_format, countActiveMembers(args))
    }

    /**
     * 获取在群成员数量，不含隐藏成员
     */
    private fun countActiveMembers(selection: ConvSelection): Int {
        return selection.members.count { !it.hidden }
    }
}
