/*
 * Panel inflated from cdocuments_bottom_menu_extend. The bottom bar shows it during downloads and
 * looks up its button and info text by id.
 */
package com.alibaba.taurus.cdocuments.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import taurus.AppResource

class MenuExtendView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0) : LinearLayout(context, attrs, defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(AppResource.layout.cdocuments_bottom_menu_extend, this, true)
    }
}
