/*
 * Holds one row's text and its checked and enabled flags, and is Serializable so an array of them
 * can go into a Bundle.
 */
package com.alibaba.taurus.uikit.widget.selector

import java.io.Serializable

/** item data for [MultiSelectActionSheetFragment]
 *
 */
data class MultiSelectItem(var desc: String, var checked: Boolean = false, var enable: Boolean = true) : Serializable {
    override fun toString(): String {
        return "MultiSelectItem {desc = $desc checked = $checked, enable = $enable}"
    }
}
