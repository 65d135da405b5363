/*
 * Binds one NavigatorCombinedItem into a fixed-section cell, picks the icon source, switches
 * between edit and normal looks, and attaches a drag listener that highlights the cell while a
 * drag is over it. Unlike the expand cell, edit mode here always hides delete and shows
 * item.background on content. Selection changes only the text color, not boldness.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.DragEvent
import android.view.View
import android.view.animation.AnimationUtils

import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

class NavigatorFixedItemViewHolder(itemView: NavigatorFixedItemView) : RecyclerView.ViewHolder(itemView) {
    init {
        // The holder is marked non-recyclable, so RecyclerView does not reuse it for another
        // position.
        setIsRecyclable(false)
    }

    fun bind(item: NavigatorCombinedItem, mode: NavigatorMode) {
        Log.d(TAG, "onBind, item = $item, mode = $mode")
        with(itemView as NavigatorFixedItemView) {
            nameView.text = TabTitleProvider.resolveTabTitle(item.item.id, item.item.name)
            // The icon source follows the same order as the expand cell: a URL with iconDrawable
            // or nav_default_bg as placeholder and error image, otherwise iconDrawable, otherwise
            // nav_default_bg.
            item.item.iconUrl?.let { iconUrl ->
                item.iconDrawable?.let { def ->
                    iconView.setPlaceHoldForeground(def)
                    iconView.setErrorDrawable(def)
                } ?: run {
                    iconView.setPlaceHoldImageResId(R.drawable.nav_default_bg)
                    iconView.setErrorImageResId(R.drawable.nav_default_bg)
                }
                iconView.setImageUrl(MediaUrlResolver2.resolve(iconUrl))
            } ?: run {
                item.iconDrawable?.let { icon ->
                    iconView.setImageDrawable(icon)
                } ?: run {
                    iconView.setImageResource(R.drawable.nav_default_bg)
                }
            }

            if (mode == NavigatorMode.EDIT) {
                nameView.visibility = View.VISIBLE
                setBadge(0)
                deleteView.visibility = View.GONE
                // The shake starts only when the icon has no animation, so rebinding in edit mode
                // keeps the running shake.
                if (iconView.animation == null) {
                    val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.expand_icon_shake_anim)
                    iconView.startAnimation(shakeAnimation)
                }
                // A null background here clears any earlier content background.
                content.background = item.background
            } else {
                deleteView.visibility = View.GONE
                setBadge(item.badgeNum)
                iconView.clearAnimation()
                if (item.selected) {
                    nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
                } else {
                    nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
                }
                // Normal mode strips the background and any animation from content, so nothing set
                // during edit mode lingers.
                content.background = null
                content.clearAnimation()
                // 本地标记仍为 true 时显示 New 标识
                if (NavigatorPrefs.isNavigatorEnabled(item.item.id)) {
                    // This runs after the count badge, so for tracked ids the New text takes its
                    // place.
                    setBadge("New")
                }
            }

            // The listener is replaced on each bind and always returns false. It marks content
            // activated for started, entered, location and drop events and clears it on exit or
            // end, so the activated state drives the highlight.
            setOnDragListener { view, dragEvent ->
                Log.d(TAG, "setOnDragListener, event = $dragEvent")
                when (dragEvent.action) {
                    DragEvent.ACTION_DRAG_STARTED,
                    DragEvent.ACTION_DRAG_ENTERED,
                    DragEvent.ACTION_DRAG_LOCATION,
                    DragEvent.ACTION_DROP -> content.isActivated = true
                    DragEvent.ACTION_DRAG_EXITED,
                    DragEvent.ACTION_DRAG_ENDED -> content.isActivated = false
                }
                false
            }

        }
    }

    override fun toString(): String {
        return "NavigatorFixedItemViewHolder{" +
                "itemView = $itemView, " +
                "adapterPosition = $adapterPosition}"
    }

    companion object {
        const val TAG = "FixedItemViewHolder"
    }
}
