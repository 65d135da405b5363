/*
 * Lists LanguageModel2 entries and marks the one whose languageCode matches the current selection
 * with a check icon. Tapping any other row opens a confirm dialog. Confirming stores the new
 * selection, reports it to the listener and rebinds every row, so the check moves and the click
 * handlers are reassigned.
 */
package taurus

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter

class LanguageListAdapter(
    context: Context,
    private var selectedLanguage: LanguageModel2?,
    private val listener: (LanguageModel2) -> Unit
) :
    BaseRecyclerAdapter<LanguageModel2, LanguageListAdapter.LanguageViewHolder>(context) {

    class LanguageViewHolder(itemView: View) : BaseViewHolder3(itemView) {
        val languageText: TextView = itemView.findViewById<View>(R.id.tvLanguage) as TextView
        val checkedIcon: IconFontImageView = itemView.findViewById<View>(R.id.iv_checked) as IconFontImageView
    }

    override fun bindItem(holder: LanguageViewHolder, position: Int) {
        val languageModel = getItem2(position)
        holder.languageText.text = languageModel?.languageName
        // With no selection set, no row is marked and every row is clickable.
        val isSelected = if (selectedLanguage == null) false
        else languageModel!!.languageCode == selectedLanguage!!.languageCode
        holder.checkedIcon.visibility = if (isSelected) View.VISIBLE else View.GONE

        if (!isSelected) {
            holder.itemView.setOnClickListener {
                // The click handler captures this row's model, so the dialog text and the reported
                // language both come from the tapped row.
                val builder = AlertDialog.Builder(adapterContext)
                builder.setMessage(
                    String.format(
                        TaurusManager.getApplication()
                            .getString(R.string.change_language_tips), languageModel?.languageName
                    )
                )
                builder.setNegativeButton(R.string.user_cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                builder.setPositiveButton(R.string.user_sure) { dialog, _ ->
                    dialog.dismiss()
                    setSelectedLanguage(languageModel)
                    listener(languageModel!!)
                    // A full rebind is needed because both the old and new selected rows change
                    // icon and clickability.
                    notifyDataSetChanged()
                }
                val alertDialog = builder.create()
                alertDialog.show()
            }
        } else {
            // a recycled holder may still carry the listener of an unselected row
            holder.itemView.setOnClickListener(null)
        }
    }

    override fun createItemViewHolder(parent: ViewGroup?, viewType: Int): LanguageViewHolder {
        val view = LayoutInflater.from(adapterContext).inflate(
            R.layout.item_language, parent, false
        )
        return LanguageViewHolder(view)
    }

    /**
     * Only updates the field; callers outside the confirm path must trigger a rebind before the
     * rows reflect it.
     */
    fun setSelectedLanguage(selectedLanguage: LanguageModel2?) {
        this.selectedLanguage = selectedLanguage
    }
}
