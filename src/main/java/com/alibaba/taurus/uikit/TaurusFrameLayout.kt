/*
 * A FrameLayout that reads android:maxHeight from its XML attributes. When that value is positive,
 * it rebuilds the incoming height measure spec so the layout is measured no taller than the limit.
 * The spec's original mode is kept, and the result is handed to FrameLayout's own measuring.
 */
package com.alibaba.taurus.uikit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import taurus.LoadingResources as ResIds
import taurus.MathUtils2 as MathUtils

class TaurusFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Pixel limit read from android:maxHeight; 0, the default when the attribute is absent,
     * switches the limit off in onMeasure.
     */
    private var maxHeight = 0

    init {
        val a = context.obtainStyledAttributes(
            attrs, ResIds.styleable.TaurusFrameLayout,
            defStyleAttr, defStyleRes
        )

        maxHeight = a.getDimensionPixelSize(ResIds.styleable.TaurusFrameLayout_android_maxHeight, 0)

        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val maxHei = maxHeight
        // The rebuilt spec keeps the parent's mode, so an AT_MOST 800 px spec with maxHeight 500
        // becomes AT_MOST 500.
        val heightSpec = if (maxHei > 0) {
            View.MeasureSpec.makeMeasureSpec(
                measureHeight(heightSize, maxHei, heightMeasureSpec),
                View.MeasureSpec.getMode(heightMeasureSpec)
            )
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    // Limits the height to maxHeight unless the spec is EXACTLY
    private fun measureHeight(height: Int, maxHeight: Int, measureSpec: Int): Int {
        var result = height
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)

        when (specMode) {
            // An EXACTLY size is returned untouched, so a size imposed by the parent wins over
            // maxHeight.
            View.MeasureSpec.EXACTLY -> result = specSize
            View.MeasureSpec.AT_MOST -> result = MathUtils.coerceAtMost(MathUtils.coerceAtMost(height, specSize), maxHeight)
            View.MeasureSpec.UNSPECIFIED -> result = MathUtils.coerceAtMost(height, maxHeight)
        }
        return result
    }
}
