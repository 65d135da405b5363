/*
 * Draws a filled triangle centered in the view's padded area, pointing up while progress is below
 * 1 and down at exactly 1. Color and size come from styled attributes, with dp defaults.
 * updateData clamps progress to 0..1, can swap the color, and requests a redraw. Each onDraw
 * recomputes the center, stores it in centerX and centerY, and reports it with the view size to
 * the optional listener, so those values are current only after a draw.
 */
package com.alibaba.taurus.home.navigator.itemview.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.alibaba.taurus.R
import taurus.DensityUtil

/**
 * 导航栏头部指示器
 */
class NavigatorHeaderIndicator : View {

    companion object {
        /**
         * These sizes are in dp and are converted to pixels only when the attributes are absent.
         */
        const val DEFAULT_INDICATOR_WIDTH = 12
        const val DEFAULT_INDICATOR_HEIGHT = 8
    }

    private var indicatorColor = Color.BLACK
    private var indicatorWidth = 0
    private var indicatorHeight = 0
    /**
     * updateData keeps this in 0..1. Drawing only checks whether it equals 1.
     */
    private var progress = 0f
    private lateinit var linePaint: Paint
    /**
     * A single path is reused and reset on each draw, so onDraw allocates no new path.
     */
    private val path = Path()
    /**
     * Written only by onDraw, so it stays 0 until the first draw.
     */
    var centerX = 0
        private set

    var centerY = 0
        private set

    var onPositionChangeListener: OnPositionChangeListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val tua = context.obtainStyledAttributes(attrs, R.styleable.NavigatorHeaderIndicator)
        // 属性下标：0 颜色，1 高度，2 宽度
        indicatorColor = tua.getColor(0, indicatorColor)
        // getDimensionPixelSize returns pixels, and the defaults are converted from dp, so both
        // sizes end up in pixels.
        indicatorWidth = tua.getDimensionPixelSize(2,
                DensityUtil.dp2px(context, DEFAULT_INDICATOR_WIDTH.toFloat()))
        indicatorHeight = tua.getDimensionPixelSize(1,
                DensityUtil.dp2px(context, DEFAULT_INDICATOR_HEIGHT.toFloat()))
        tua.recycle()
        linePaint = Paint()
        linePaint.run {
            this.isAntiAlias = true
            this.color = indicatorColor
            this.style = Paint.Style.FILL
            this.strokeWidth = DensityUtil.dp2px(this@NavigatorHeaderIndicator.context, 3f).toFloat()
        }
        // Rounds the triangle's corners with a 10 px radius.
        val pathEffect = CornerPathEffect(10f)
        linePaint.pathEffect = pathEffect
    }

    /**
     * progress defaults to the current value, so a caller can change only the color. Example: 1.4
     * is clamped to 1, which flips the triangle down, and -0.2 is clamped to 0.
     */
    fun updateData(progress: Float = this.progress, indicatorRes: Int? = null) {
        if (indicatorRes != null) {
            indicatorColor = context.resources.getColor(indicatorRes)
            linePaint.color = indicatorColor
        }
        this.progress = progress

        if (this.progress > 1f) {
            this.progress = 1f
        }

        if (this.progress < 0) {
            this.progress = 0f
        }

        invalidate()
    }

    /**
     * 绘制指示器
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // These are the content height and width inside the padding. Example: height 40 with top
        // and bottom padding 4 gives 32, so centerPointY is 4 + 16 = 20.
        val paddingVertical = height - paddingTop - paddingBottom
        val paddingHorizontal = width - paddingLeft - paddingRight
        val centerPointY = paddingTop + paddingVertical / 2f
        val centerPointX = paddingLeft + paddingHorizontal / 2f
        centerX = centerPointX.toInt()
        centerY = centerPointY.toInt()

        path.reset()
        // This is an exact float comparison, so 0.999 still points up. Only 1, which updateData
        // also gives for any value above 1, flips the triangle.
        if (progress != 1f) {
            // indicatorHeight / 2 and indicatorWidth / 2 use integer division, so 9 gives 4.
            // Example: with the center at (20,20), width 12 and height 8, the apex is (20,16) and
            // the base corners are (14,24) and (26,24).
            path.moveTo(centerPointX, centerPointY - indicatorHeight / 2)
            path.lineTo(centerPointX - indicatorWidth / 2, centerPointY + indicatorHeight / 2)
            path.lineTo(centerPointX + indicatorWidth / 2, centerPointY + indicatorHeight / 2)
            path.lineTo(centerPointX, centerPointY - indicatorHeight / 2)
        } else {
            // 进度为 1 时三角形尖端朝下
            path.moveTo(centerPointX, centerPointY + indicatorHeight / 2)
            path.lineTo(centerPointX - indicatorWidth / 2, centerPointY - indicatorHeight / 2)
            path.lineTo(centerPointX + indicatorWidth / 2, centerPointY - indicatorHeight / 2)
            path.lineTo(centerPointX, centerPointY + indicatorHeight / 2)
        }

        canvas.drawPath(path, linePaint)
        // Called on every draw, even when the size and center have not changed.
        onPositionChangeListener?.onPositionChanged(width, height, centerX, centerY)
    }


    /**
     * Receives the view size and the triangle center after each draw.
     */
    interface OnPositionChangeListener {
        /**
         * 位置刷新监听方法
         * @param width 宽度
         * @param height 高度
         * @param centerX 中点（水平），即X坐标
         * @param centerY 纵向中点，即Y坐标
         */
        fun onPositionChanged(width: Int, height: Int, centerX: Int, centerY: Int)
    }
}
