/*
 * Lists toolbar interaction states by key and, for the states that have one, builds an icon
 * drawable from an icon-font string.
 */
package com.alibaba.android.dingtalkim.chat.toolbar.bean

import android.graphics.drawable.Drawable
import taurus.ActivityUtils
import taurus.AppContext2
import taurus.IconFontDrawable2
import taurus.ResourceIds.AltStringIds
import taurus.ResourceIds.ColorIds
import taurus.ResourceUtils

enum class ToolbarInteractStatusEnum(val key:String,private val defaultIconfont:Int) {
    Default("",0),
    Loading("loading", AltStringIds.icon_h_loading),
    Success("success",AltStringIds.icon_accept),
    Fail("fail",0);

    /**
     * Default and Fail carry 0 and return null. Loading and Success get a fresh icon-font drawable
     * in the link color, sized 10dp square through its intrinsic dimensions.
     */
    fun getDefaultIconDrawable(): Drawable? {
        return if(defaultIconfont==0){
            null
        }else{
            val drawable = IconFontDrawable2(ResourceUtils.getString(defaultIconfont), ResourceUtils.getColor(ColorIds.ui_common_link_color))
            val leftDimen = ActivityUtils.dp2px(AppContext2.getInstance().application, 10f)
            drawable.intrinsicHeight = leftDimen
            drawable.intrinsicWidth = leftDimen
            drawable
        }

    }

}
