/*
 * Shows a conversation choice as a checkbox row. The checkbox itself ignores clicks and focus so
 * that taps reach the row view, and bind only mirrors the selected flag.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox

class CheckBoxViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val checkBox: CheckBox = itemView.findViewById<CheckBox>(ResourceIds.IdRes.checkbox)!!

    init {
        itemView.isClickable = true
        itemView.isFocusable = true
        checkBox.isClickable = false
        checkBox.isFocusable = false
    }

    /**
     * 将会话选择项的状态绑定到选择框
     */
    fun bind(args: ConvSelection) {
        // 根据会话选择项的选中状态，设置选择框的选中状态
        checkBox.isChecked = args.isSelected()
    }
}
