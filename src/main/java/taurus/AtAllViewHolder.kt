/*
 * Binds the single "at all" row of a RecyclerView. bind fills the title from a format string using
 * the count of members that are not marked excluded, and sets the icon-font glyph on the at icon.
 * The row itself takes clicks and focus.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalkui.icon.DtIconFontTextView

class AtAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById<TextView>(ResourceIds.IdRes.tv_at_all)!!

    init {
        itemView.isClickable = true
        itemView.isFocusable = true
    }

    fun bind(args: ConvSelection) {
        titleView.text = ResourceUtils.getContext().getString(
            ResourceIds.AltStringIds.at_all_format,
            countMembers(args)
        )
        val atIcon = itemView.findViewById<DtIconFontTextView>(ResourceIds.IdRes.if_at_icon)!!
        atIcon.setText(ResourceIds.AltStringIds.icon_atall_fill)
    }

    /**
     * Counts in one linear pass. For example, five members with two excluded gives 3, and an empty
     * member list gives 0.
     */
    private fun countMembers(convSelection: ConvSelection): Int {
        val members = convSelection.getMembers()
        var num = 0
        for (user in members) {
            if (!user.isExcluded()) {
                num++
            }
        }
        return num
    }
}
