/*
 * A FrameLayout shown as its own overlay window that the user can drag around the screen or tap.
 * initParams builds the window parameters once, and show and hide pass this view and those
 * parameters to FloatingWindowManager2. onTouchEvent follows raw screen coordinates. Movement
 * beyond the touch slop turns the gesture into a drag that shifts the window's x and y by each
 * move's delta, and a release without dragging becomes performClick.
 */
package com.alibaba.taurus.videoplayer.api.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout

import taurus.DensityUtil
import taurus.FloatingWindowManager2
import taurus.PlayerLog
import taurus.ResourceIds10

import kotlin.math.abs

class MeetingFloatView(private val context: Context) : FrameLayout(context) {

    private val TAG = "MeetingFloatView"
    private var windowManager: WindowManager? = null
    private lateinit var layoutParams: WindowManager.LayoutParams
    private var touchSlop: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var edgeMargin: Int = 0

    init {
        initParams()
    }

    /**
     * downX and downY stay fixed for the slop test, while lastTouchX and lastTouchY advance on
     * every dragged move to give per-move deltas.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var downX = 0f
    private var downY = 0f
    private var isDragging = false

    private fun initParams() {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        screenWidth = DensityUtil.getScreenWidth()
        screenHeight = DensityUtil.getScreenHeight()
        edgeMargin = DensityUtil.dpToPx(context, 16f)

        background = resources.getDrawable(ResourceIds10.VideoPlayerResourceIds.default_float_bg)
        this.elevation = DensityUtil.dpToPx(context, 10f).toFloat()

        windowManager = this.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        layoutParams = WindowManager.LayoutParams()
        // TYPE_APPLICATION_OVERLAY is the overlay type on Android O and later. Earlier versions
        // use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams.format = PixelFormat.RGBA_8888
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it, and
        // FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With only vertical gravity, y is an offset from the screen's vertical center and x is
        // measured from the left edge.
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // This places the window's left edge 20dp in from the right edge. For example, a
        // 1080px-wide screen at 3x density gives x = 1080 - 60 = 1020.
        layoutParams.x = screenWidth - DensityUtil.dpToPx(context, 20f)
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Raw coordinates are used because the view itself moves, so coordinates relative to the
        // view would shift under the finger.
        val rx = event.rawX
        val ry = event.rawY
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = rx
                lastTouchY = ry
                downX = lastTouchX
                downY = lastTouchY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    // The distance is measured from the down point, so slow small moves still add
                    // up to a drag.
                    if (abs(rx - downX) >= touchSlop ||
                            abs(ry - downY) >= touchSlop) {
                        isDragging = true
                    }
                }
                if (isDragging) {
                    //不断修改LayoutParams中的x,y值更新显示位置，更新显示
                    layoutParams.x += (rx - lastTouchX).toInt()
                    layoutParams.y += (ry - lastTouchY).toInt()
                    try {
                        // updateViewLayout can throw when the view is not attached to the window
                        // manager. The error is logged and the drag continues.
                        windowManager?.updateViewLayout(this, layoutParams)
                    } catch (e: Exception) {
                        PlayerLog.logError(TAG," updateViewPosition ", e)
                    }
                    lastTouchX = rx
                    lastTouchY = ry
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture never clicks, and neither does a release after a drag.
                if (!isDragging && event.action == MotionEvent.ACTION_UP) {
                    performClick()
                }
                isDragging = false
                // The chained assignments reset all four coordinates to zero for the next gesture.
                lastTouchY = 0f
                lastTouchX = lastTouchY
                downY = lastTouchX
                downX = downY
            }
        }
        return true
    }

    /**
     * Locks on this view, so show and hide calls from different threads do not run at the same
     * time.
     */
    @Synchronized
    fun show() {
        FloatingWindowManager2.showFloating(this, layoutParams)
    }

    @Synchronized
    fun hide() {
        FloatingWindowManager2.hideFloating(this)
    }
}
