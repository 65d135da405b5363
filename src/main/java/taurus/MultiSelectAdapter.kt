/*
 * Shows each MultiSelectItem as a checkbox with its text and enabled state. A user toggle is
 * written back into the shared items list, and the whole list is then passed to the listener.
 * Holders come from createCheckBoxHolder and are filled by bindItem.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import com.alibaba.taurus.uikit.widget.selector.MultiSelectItem

class MultiSelectAdapter(val items: MutableList<MultiSelectItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    var listener: OnSelectionChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createCheckBoxHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem((holder as CheckBoxViewHolder), position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createCheckBoxHolder(parent: ViewGroup, viewType: Int): CheckBoxViewHolder {
        return CheckBoxViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.taurus_item_checkbox,
                parent,
                false
            )
        )
    }

    fun bindItem(holder: CheckBoxViewHolder, position: Int) {
        holder.checkBox.text = items[position].desc
        holder.checkBox.isEnabled = items[position].enable
        // The listener is replaced before isChecked is restored, so a recycled checkbox no longer
        // writes into its old item. If the restored state differs from the view's current state,
        // the new listener still fires during binding and notifies.
        holder.checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            items[position].checked = isChecked
            listener?.onSelectionChanged(items)
        }
        holder.checkBox.isChecked = items[position].checked
    }

    class CheckBoxViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated layout must contain a CheckBox with id checkbox, or this cast throws.
         */
        val checkBox: CheckBox = itemView.findViewById<View>(R.id.checkbox) as CheckBox
    }
}
