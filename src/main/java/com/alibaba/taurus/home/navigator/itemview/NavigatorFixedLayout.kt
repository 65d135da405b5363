/*
 * RecyclerView subclass with no added behavior. Its constructors chain to the three-argument super
 * constructor, so it can be built in code or inflated from XML.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet

/**
 * 导航栏固定部分布局
 */
class NavigatorFixedLayout : RecyclerView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
