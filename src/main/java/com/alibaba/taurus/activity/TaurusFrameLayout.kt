/*
 * Extends FrameLayout so that window insets reach children added later and all children, instead
 * of stopping at the first one. Each addView and addViewInLayout overload first calls its super
 * version and then asks the new child to have insets applied. dispatchApplyWindowInsets runs the
 * normal dispatch, and when the incoming insets were not consumed, it hands those same incoming
 * insets to each child in order.
 */
package com.alibaba.taurus.activity

import android.content.Context
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

/**
 * 将 WindowInsets 分发给每个子 View 的 FrameLayout
 */
open class TaurusFrameLayout : FrameLayout {


    /**
     * The constructors chain down to the four-argument FrameLayout constructor, passing 0 for any
     * missing style values. That super constructor exists only from API 21.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) :  this(context, null)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * The request is made after the super call, so the child already has this layout as its parent
     * when the request travels up.
     */
    override fun addView(child: View?) {
        super.addView(child)
        requestInsets(child)
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        requestInsets(child)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        requestInsets(child)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        requestInsets(child)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        super.addView(child, width, height)
        requestInsets(child)
    }

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?): Boolean {
        val result = super.addViewInLayout(child, index, params)
        requestInsets(child)
        return result
    }

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?, preventRequestLayout: Boolean): Boolean {
        val result = super.addViewInLayout(child, index, params, preventRequestLayout)
        requestInsets(child)
        return result
    }

    override fun dispatchApplyWindowInsets(windowInsets: WindowInsets): WindowInsets {
        var insets = super.dispatchApplyWindowInsets(windowInsets)
        // This checks the original argument, not the result from super. Every child then receives
        // the original insets, and the method returns the last child's result, or the super result
        // when there are no children.
        if (!windowInsets.isConsumed) {
            var count = childCount
            for (i in 0 until count) {
                insets = getChildAt(i).dispatchApplyWindowInsets(windowInsets)
            }
        }
        return insets
    }

    /**
     * 为新添加的子 View 请求应用 WindowInsets
     */
    private fun requestInsets(view: View?) {
        if (view != null) {
            ViewCompat.requestApplyInsets(view)
        }
    }
}
