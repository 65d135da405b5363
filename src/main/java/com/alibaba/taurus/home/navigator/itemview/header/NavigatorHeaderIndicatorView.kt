/*
 * Inflates a layout holding an indicator and a tip view, keeps the tip vertically centred on the
 * indicator's reported centre, and paints a white panel whose top edge has rounded corners and a
 * bump that rises at the horizontal centre. onDraw traces one shared Path twice. The first pass
 * closes the shape down to the bottom and fills it; the second leaves only the top edge open and
 * strokes it with a soft shadow. updateProgress stores a value clamped to 0..1 and requests a
 * redraw.
 */
package com.alibaba.taurus.home.navigator.itemview.header

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.alibaba.taurus.R

import taurus.DensityUtil

class NavigatorHeaderIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
    }

    lateinit var indicator: NavigatorHeaderIndicator
    lateinit var tip: View
    private lateinit var topBorderPaint: Paint
    private lateinit var edgePaint: Paint
    private lateinit var linePaint: Paint
    private val borderPath = Path()
    /**
     * The flat top edge sits at paddingTop + topOffset - cornerRadius, 25dp down. The bump crests
     * about 16.4dp above that edge, so 29dp leaves roughly 8.6dp of headroom below the top
     * padding.
     */
    private var topOffset = DensityUtil.dpToPx(context, 29f)
    private var notchWidth = DensityUtil.dpToPx(context, 60f)
    private var shadowOffset = DensityUtil.dpToPx(context, 15f)
    private var cornerRadius = DensityUtil.dpToPx(context, 4f)

    /**
     * Resolves a colour resource id into the paint's colour int; every paint here is anti-aliased.
     */
    private fun createPaint(style: Paint.Style, color: Int): Paint {
        return Paint().apply {
            isAntiAlias = true
            this.color = context.resources.getColor(color)
            this.style = style
        }
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.content_navigator_header_indicator_view, this)
        indicator =
            findViewById<NavigatorHeaderIndicator>(R.id.indicator)!!
        tip = findViewById<View>(R.id.tip)!!

        // Example: with centerY = 120 and a 40px-tall tip, topMargin becomes 100, so the tip's
        // middle lines up with the indicator's centre.
        indicator.onPositionChangeListener = object : NavigatorHeaderIndicator.OnPositionChangeListener {
            override fun onPositionChanged(width: Int, height: Int, centerX: Int, centerY: Int) {
                Log.d(
                    "NavigatorHeaderIndicatorView",
                    "onPositionChange, width=$width, height=$height, centerX=$centerX, centerY=$centerY"
                )
                // Posting defers the read of tip.height until the tip has been laid out; before
                // then its height would be 0.
                tip.post {
                    val params = tip.layoutParams as LayoutParams
                    params.topMargin = centerY - tip.height / 2
                    tip.layoutParams = params
                }
            }
        }
        tip.visibility = VISIBLE

        // A layout without a background skips onDraw, where the top border is drawn.
        setWillNotDraw(false)
        topBorderPaint = createPaint(Paint.Style.FILL, R.color.taurusColorWhite)
        edgePaint = createPaint(Paint.Style.STROKE, R.color.taurusColorWhite).apply {
            // Paint has no setLayerType, so this call reaches the enclosing view and switches it
            // to a software layer, which the shadow layer on a stroked path needs to render.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            // A 2dp blur shifted 1dp upward makes the shadow fall above the top edge, onto the
            // area outside the panel.
            setShadowLayer(
                DensityUtil.dpToPx(context, 2f).toFloat(), 0f, -DensityUtil.dpToPx(context, 1f).toFloat(),
                Color.parseColor("#40000000")
            )
        }
        linePaint = createPaint(Paint.Style.FILL, R.color.taurus_standard_color_black).apply {
            strokeWidth = 15f
            strokeCap = Paint.Cap.ROUND
        }

        // Runs after the indicator's layout, when centerY and tip.height are measured, and pads
        // the tip's top by the same centring offset used for the margin.
        indicator.post {
            tip.setPadding(
                tip.paddingLeft, indicator.centerY - tip.height / 2, tip.paddingRight, tip.paddingBottom
            )
        }
    }

    private var progress = 1.0f
    fun updateProgress(progress: Float) {
        // Out-of-range input is pinned: 1.4 becomes 1.0 and -0.2 becomes 0.0. NaN fails both
        // comparisons and is stored unchanged.
        this.progress = if (progress.toDouble() > 1) {
            1.0f
        } else if (progress.toDouble() < 0) {
            0.0f
        } else {
            progress
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Fill first, then stroke, so the shadowed edge is painted over the filled body rather
        // than hidden by it.
        drawTopBorder(topBorderPaint, borderPath, canvas, true)
        drawTopBorder(edgePaint, borderPath, canvas, false)
    }

    private fun drawTopBorder(paint: Paint, path: Path, canvas: Canvas, isFull: Boolean = true) {
        // The path is shared between both passes, so it must be cleared before each trace. The
        // first arcTo on an empty path starts the contour at (l, t) and curves a quarter circle up
        // to (l + cornerRadius, t2).
        path.reset()
        val l = paddingLeft.toFloat()
        val r = (width - paddingRight).toFloat()
        val t = paddingTop.toFloat() + topOffset
        val t2 = t - cornerRadius
        path.arcTo(
            RectF(l, t2, l + cornerRadius * 2, t + cornerRadius), 180f, 90f, false
        )

        // Notch bulging upward around the horizontal center of the canvas
        val centerX = canvas.width / 2f
        // The bump spans 72dp, from 36dp left of centre to 36dp right of it.
        val notchHalfWidth = DensityUtil.dpToPx(context, 36f).toFloat()
        path.lineTo(centerX - notchHalfWidth, t2)

        val quadControlOffset = DensityUtil.dpToPx(context, 28f).toFloat()
        val curveOffset = DensityUtil.dpToPx(context, 24f).toFloat()
        val curveY = t2 - DensityUtil.dpToPx(context, 5.5f)
        // Eases off the flat edge up to 5.5dp above it, 24dp left of centre. The cubic then peaks
        // at its midpoint: 0.25·5.5 + 0.75·20 ≈ 16.4dp above the edge.
        path.quadTo(
            centerX - quadControlOffset,
            t2,
            centerX - curveOffset,
            curveY
        )

        val cubicControlOffset = DensityUtil.dpToPx(context, 13f).toFloat()
        val controlY = t2 - DensityUtil.dpToPx(context, 20f)

        path.cubicTo(centerX - cubicControlOffset, controlY,
            centerX + cubicControlOffset, controlY, centerX + curveOffset, curveY)

        path.quadTo(
            centerX + quadControlOffset,
            t2,
            centerX + notchHalfWidth,
            t2
        )

        // The right corner mirrors the left one, ending at (width, t) on the right side.
        path.lineTo((width - cornerRadius).toFloat(), t2)
        path.arcTo(
            RectF(
                (width - cornerRadius * 2).toFloat(),
                t2,
                width.toFloat(),
                t + cornerRadius
            ), 270f, 90f, false
        )

        // Only the fill pass closes the shape down to y = bottom. The stroke pass leaves the path
        // open, so just the top contour gets the shadowed outline.
        if (isFull) {
            path.lineTo(r, bottom.toFloat())
            path.lineTo(l, bottom.toFloat())
            path.lineTo(l, t2)
        }
        canvas.drawPath(path, paint)
    }
}
