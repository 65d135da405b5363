/*
 * Caps a LinearLayout's width at the chat_item_max_width dimension by shrinking the width spec
 * before normal LinearLayout measuring, keeping the parent's measure mode.
 */
package com.alibaba.android.dingtalkim.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import taurus.MathUtils2
import taurus.ResourceIds
import taurus.ResourceUtils

/**
 * desc   : 气泡最大宽度设置
 */
class ChatItemMaxWidthLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: if the parent offers EXACTLY 1000 px and the dimension is 600 px, children are
        // measured against EXACTLY 600; if it offers 400, the spec stays 400.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                MathUtils2.min(
                    MeasureSpec.getSize(widthMeasureSpec),
                    ResourceUtils.getDimensionPixelSize(ResourceIds.dimen.chat_item_max_width)
                ), MeasureSpec.getMode(widthMeasureSpec)
            ), heightMeasureSpec
        )
    }
}
