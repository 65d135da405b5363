/*
 * Shows meeting app entries as rows with a title and an icon, and opens an entry's mobile page
 * when its row is tapped. setItems copies the items into a private list, onCreateViewHolder
 * inflates the row layout, and onBindViewHolder fills the row and installs its tap handler.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.alimeeting.uisdk.MeetingSessionViewModel
import com.alibaba.taurus.avmeeting.api.CreateMeetingResp
import com.taobao.uikit.extend.feature.view.TUrlImageView

internal open class AppListAdapter(val viewModel: MeetingSessionViewModel?) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {
    private val items = mutableListOf<CreateMeetingResp.MeetingAppItem>()

    /**
     * Replaces the list contents with the given items; no adapter change notification is sent
     * here.
     */
    fun setItems(items: List<CreateMeetingResp.MeetingAppItem>) {
        this.items.clear()
        this.items.addAll(items)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(AppResources.layout.item_meeting_app_list, parent, false)
        return AppViewHolder(itemView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val appItem = items[position]
        holder.titleView.text = appItem.name
        holder.iconView.setImageUrl(appItem.icon)
        holder.itemView.setOnClickListener {
            // Before the page opens, the view model's leavingLive value is set to false; with a
            // null view model this step is skipped and the page still opens.
            viewModel?.leavingLive?.value = false
            val navigator = TaurusSdk.getService(WebPageController::class.java)
            // Uses the bound appItem, the one this row shows. A null
            // navigator opens nothing.
            navigator?.openWindow(appItem.mobileUrl, null)
        }

    }


    internal class AppViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        public val titleView: TextView = view.findViewById(AppResources.id.app_title)
        public val iconView: TUrlImageView = view.findViewById(AppResources.id.app_icon)
    }
}
