package taurus

import android.content.Context
import com.alibaba.taurus.R

class NavigatorItemDecorator {

    fun decorateItem(context: Context, item: NavigatorCombinedItem): NavigatorCombinedItem {

        when (item.getItem().id) {
            "conversationList" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_message))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item))
            }
            "work" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_work))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_fixed_item))
            }
            "schedule" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_todo))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "contact" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_contacts))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "meeting" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_meet))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "cloudDisk" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_space))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "mail" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_mail))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            "mine" -> {
                item.setIconDrawable(context.getDrawable(R.drawable.ic_mine))
                item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
            }
            else -> item.setBackground(context.getDrawable(R.drawable.bg_fixed_navigator_normal_item))
        }
        return item
    }

    fun isAvailable(item: NavigatorCombinedItem): Boolean {
        //空实现就是true
        return true
    }
}
