/*
 * Gives navigator items their icon and background by matching item.item.id, changing the item in
 * place and returning the same instance. "conversationList" and "work" get the fixed-item
 * background, the six other known ids get the normal one, and any other id gets only the normal
 * background.
 */
package taurus

import android.content.Context
import com.alibaba.taurus.R

class NavigatorItemDecorator {

    fun decorateItem(context: Context, item: NavigatorCombinedItem): NavigatorCombinedItem {

        // Ids match exactly and case-sensitively; for example "work" gets ic_work with
        // bg_fixed_navigator_fixed_item, while "Work" falls to else.
        when (item.item.id) {
            "conversationList" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_message)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item)
            }
            "work" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_work)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item)
            }
            "schedule" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_todo)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "contact" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_contacts)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "meeting" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_meet)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "cloudDisk" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_space)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "mail" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_mail)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            "mine" -> {
                item.iconDrawable = context.getDrawable(R.drawable.ic_mine)
                item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
            }
            else -> item.background = context.getDrawable(R.drawable.bg_fixed_navigator_normal_item)
        }
        // Callers may ignore the return value, since the passed item itself has changed.
        return item
    }

    /**
     * Accepts every item without looking at it.
     */
    fun isAvailable(item: NavigatorCombinedItem): Boolean {
        //空实现就是true
        return true
    }
}
