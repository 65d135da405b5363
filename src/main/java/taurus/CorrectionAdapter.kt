package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.alibaba.android.dingtalkim.i18n.mutualtranslate.model.idl.CorrectionModel

/**
 * The corrected translations of a message, one row each: the translation with its target
 * language. Shows the list it was built over; the owner refills that list and notifies.
 */
class CorrectionAdapter(private val corrections: List<CorrectionModel>) : BaseAdapter() {

    override fun getCount(): Int = corrections.size

    override fun getItem(position: Int): CorrectionModel = corrections[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val textView = convertView as? TextView ?: TextView(parent.context).apply {
            val padding = (12 * parent.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        val item = getItem(position)
        textView.text = if (item.targetLanguageCode.isNullOrEmpty()) {
            item.translation
        } else {
            "[${item.targetLanguageCode}] ${item.translation ?: ""}"
        }
        return textView
    }
}
