/*
 * A transparent root layout that lets an optional gestureDetector observe every touch before the
 * children receive it.
 */
package com.alibaba.taurus.cdocuments.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.RelativeLayout

class PreviewRootLayout @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr:Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var gestureDetector:GestureDetector? = null

    init {
        setBackgroundColor(resources.getColor(android.R.color.transparent))
    }

    /**
     * The detector's result is ignored, so normal dispatch to children always continues.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if(gestureDetector != null && ev != null){
            gestureDetector?.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

}
