/*
 * Wraps a NavigatorItem with display state (icon, background, badge count, selection) for view
 * holders to bind. The display fields are mutable, and equality and hashing cover the wrapped item
 * and all four of them.
 */
package taurus

import android.graphics.drawable.Drawable

import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem

class NavigatorCombinedItem(
        val item: NavigatorItem,
        var iconDrawable: Drawable? = null,
        var background: Drawable? = null,
        var badgeNum: Int? = null,
        var selected: Boolean = false
) {
    /**
     * The text is labelled InnerCombineNavigatorItem rather than the class name, so search logs
     * for that label.
     */
    override fun toString(): String {
        return "InnerCombineNavigatorItem { item = $item, iconDrawable = $iconDrawable, background = $background, badgeNum = $badgeNum, selected = $selected}"
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other)
            true
        else {
            // Drawables are compared with ==, so two items match only when their drawables are
            // equal by the Drawable's own equals.
            other is NavigatorCombinedItem && item == other.item && iconDrawable == other.iconDrawable && background == other.background && badgeNum == other.badgeNum && selected == other.selected
        }
    }

    /**
     * Mixes the same five properties that equals uses with the multiply-by-31 pattern, where a
     * null property contributes 0, so equal items produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = item.hashCode()
        result = 31 * result + (iconDrawable?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        result = 31 * result + (badgeNum?.hashCode() ?: 0)
        result = 31 * result + (if (selected) 1 else 0)
        return result
    }
}
