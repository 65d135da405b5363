/*
 * Binds one NavigatorCombinedItem into an expand-section cell, choosing where the icon comes from
 * and switching between edit and normal looks. Edit mode shows the name, shows the delete control
 * only for deletable items and shakes the icon. Normal mode shows the badge count, selection
 * styling and a New badge driven by NavigatorPrefs.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils

import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

class NavigatorExpandItemViewHolder(itemView: NavigatorExpandItemView) : RecyclerView.ViewHolder(itemView) {
    init {
        // The holder is marked non-recyclable, so RecyclerView does not reuse it for another
        // position.
        setIsRecyclable(false)
    }

    fun bind(item: NavigatorCombinedItem, mode: NavigatorMode) {
        Log.d(TAG, "onBind, item = $item, mode = $mode")
        with(itemView as NavigatorExpandItemView) {
            nameView.text = TabTitleProvider.resolveTabTitle(item.item.id, item.item.name)
            // With a URL, iconDrawable serves as both the placeholder and the error image while
            // the URL loads, and nav_default_bg stands in when iconDrawable is null. Without a
            // URL, iconDrawable is shown directly, or nav_default_bg when it is null.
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
                deleteView.visibility = if (item.item.deletable) View.VISIBLE else View.GONE
                // The shake starts only when no animation is attached, so repeated binds in edit
                // mode do not restart it.
                if (iconView.animation == null) {
                    val shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.expand_icon_shake_anim)
                    iconView.startAnimation(shakeAnimation)
                }
                setBackground(null)
            } else {
                deleteView.visibility = View.GONE
                // badgeNum may be null and is passed through unchanged.
                setBadge(item.badgeNum)
                iconView.clearAnimation()
                if (item.selected) {
                    nameView.setTextColor(resources.getColor(R.color.navigator_item_selected_name_color))
                    // Fake bold is a setting on the paint, so the unselected branch must reset it,
                    // or a rebind after deselection would keep bold text.
                    nameView.paint.isFakeBoldText = true
                } else {
                    nameView.setTextColor(resources.getColor(R.color.taurusColorDark))
                    nameView.paint.isFakeBoldText = false
                }
                iconView.clearAnimation()
                setBackground(null)
                // 本地标记仍为 true 时显示 New 标识
                if (NavigatorPrefs.isNavigatorEnabled(item.item.id)) {
                    // This runs after setBadge(item.badgeNum), so for ids that NavigatorPrefs
                    // tracks, the New text replaces any count until their flag is set false.
                    setBadge("New")
                }
            }
        }
    }

    override fun toString(): String {
        return "NavigatorExpandItemViewHolder{" +
                "itemView = $itemView, " +
                "adapterPosition = $adapterPosition}"
    }

    companion object {
        const val TAG = "NavigatorExpandItemViewHolder"
    }
}
