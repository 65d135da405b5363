/*
 * Binds a RecyclerView row whose check box mirrors ConvSelection.isAllSelected; the box is made
 * non-clickable and non-focusable so that taps go to the row's itemView instead.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox

class CheckBoxViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val checkBox: CheckBox = itemView.findViewById<CheckBox>( R.id.checkbox)!!

    init {
        itemView.isClickable = true
        itemView.isFocusable = true
        checkBox.isClickable = false
        checkBox.isFocusable = false
    }

    fun bind(args: ConvSelection) {
        checkBox.isChecked = args.isAllSelected
    }
}
