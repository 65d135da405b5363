/*
 * One tappable bottom-bar slot. It inflates an icon and label layout and remembers the item it
 * shows, so click handlers can read menu.
 */
package com.alibaba.taurus.cdocuments.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.widget.IconFontImageView
import taurus.AppResource
import taurus.MenuItem3

class MenuItemView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0) : LinearLayout(context, attrs, defStyleAttr){
    var menu: MenuItem3? = null
    init {
        LayoutInflater.from(context).inflate(AppResource.layout.cdocuments_bottom_menu_item_view, this, true)
    }

    /**
     * The icon is set only when iconFontRes is nonzero, and the label only when the name is
     * non-empty. A reused view loaded with a menu that lacks either keeps the old icon or label.
     */
    fun loadMenu(menu: MenuItem3){
        this.menu = menu

        // load icon font
        if(menu.iconFontRes != 0) {
            findViewById<IconFontImageView>(AppResource.id.menu_icon)?.setIconFont(resources.getString(menu.iconFontRes))
            findViewById<IconFontImageView>(AppResource.id.menu_icon)?.visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(menu.name)) {
            findViewById<TextView>(AppResource.id.menu_name)?.text = menu.name
        }
    }
}
