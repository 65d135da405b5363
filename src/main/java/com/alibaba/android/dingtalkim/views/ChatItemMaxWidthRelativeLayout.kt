/*
 * Caps a RelativeLayout's width at the chat_item_max_width dimension by shrinking the width spec
 * before RelativeLayout measures its children.
 */
package com.alibaba.android.dingtalkim.views

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import taurus.MathUtils2
import taurus.ResourceIds
import taurus.ResourceUtils

/**
 * desc   : 气泡最大宽度设置
 */
class ChatItemMaxWidthRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Unlike the LinearLayout variant, the mode is always set to AT_MOST, so with an EXACTLY
        // 1000 px spec and a 600 px cap the layout may end up narrower than 600.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                MathUtils2.min(
                    MeasureSpec.getSize(widthMeasureSpec),
                    ResourceUtils.getDimensionPixelSize(ResourceIds.dimen.chat_item_max_width)
                ), MeasureSpec.AT_MOST
            ), heightMeasureSpec
        )
    }
}
