/*
 * Lists a live meeting's stream quality options as text rows. The row whose code matches
 * selectedPull is blue and the rest are white. A tap passes the position and item to onSelected.
 * The adapter never changes selectedPull itself, so the highlight moves only when the caller sets
 * it and the rows are rebound. screenShareMode only picks the vertical row layout.
 */
package taurus

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.taurus.avmeeting.live.model.MeetingLiveInfo.PullInfo
import com.alibaba.taurus.uikit.widget.recyclerview.BaseRecyclerAdapter

class QualityAdapter(context: Context,
private val screenShareMode: Boolean = false
):
    BaseRecyclerAdapter<PullInfo, QualityAdapter.QualityViewHolder>(context) {

    var selectedPull: PullInfo? = null

    var onSelected: ((Int, PullInfo) -> Unit)? = null

    override fun createItemViewHolder(parent: ViewGroup, i: Int): QualityViewHolder {
        return QualityViewHolder(parent, screenShareMode)
    }

    override fun bindItem(holder: QualityViewHolder, i: Int) {
        val pullInfo = getItem2(i) as PullInfo?

        pullInfo?.let {
            holder.textView.text = pullInfo.name
            // TextUtils.equals treats two nulls as equal, so with no selection, a row whose code
            // is null is still highlighted.
            if (TextUtils.equals(pullInfo.code, selectedPull?.code)) {
                holder.textView.setTextColor(TaurusManager.getApplication().resources.getColor(MeetingResources.color.taurusColorBlue))
            } else {
                holder.textView.setTextColor(TaurusManager.getApplication().resources.getColor(MeetingResources.color.taurusColorWhite))
            }

            holder.textView.setOnClickListener {
                // The position i is captured at bind time, so it is the row's position as of its
                // last bind.
                onSelected?.invoke(i, pullInfo)
            }

        }

    }

    class QualityViewHolder(parent: ViewGroup,
                            private val screenShareMode: Boolean,
                            ): BaseViewHolder3(
        parent,
        if (screenShareMode) MeetingResources.layout.item_meeting_live_quality_select_vertical else MeetingResources.layout.item_meeting_live_quality_select) {
        /**
         * The non-null assertion means both row layouts must contain a TextView with id
         * qualityItem, or creating the holder throws.
         */
        val textView: TextView = itemView.findViewById<TextView>(MeetingResources.id.qualityItem)!!
    }
}
