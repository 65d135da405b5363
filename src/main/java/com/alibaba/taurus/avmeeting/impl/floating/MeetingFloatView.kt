/*
 * Floating frame placed in its own window and dragged around the screen by touch. init builds the
 * window params: application-overlay type on Android O and later, phone type below, not focusable
 * and not touch-modal so touches outside reach the app beneath, wrap-content size, vertically
 * centred near the right edge. onTouchEvent moves the window by the finger's travel once it passes
 * the touch slop and turns an undragged lift into a click. show and hide pass this view and its
 * params to FloatingWindowManager.
 */
package com.alibaba.taurus.avmeeting.impl.floating

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import kotlin.math.abs
import taurus.AppResources4
import taurus.DensityUtil
import taurus.FloatingWindowManager
import taurus.MeetingLogger

class MeetingFloatView(private val context: Context) : FrameLayout(context) {

    private val TAG = "MeetingFloatView"
    /**
     * Looked up in init; drag moves update the window only when it is non-null.
     */
    private var windowManager: WindowManager? = null
    /**
     * The same params object is moved by drags and passed to show, so showing again keeps the last
     * dragged position.
     */
    private var layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()

    /**
     * Minimum finger travel, in pixels, before a move counts as a drag.
     */
    private var touchSlop: Int = 0

    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var edgeMargin: Int = 0

    /**
     * down* is reset to the current point after each applied move, so it holds the previous move
     * position; last* stays at the gesture start and is used only for the slop test.
     */
    private var downRawX: Float = 0F
    private var downRawY: Float = 0F
    private var lastRawX: Float = 0F
    private var lastRawY: Float = 0F
    private var isDragging: Boolean = false

    init {
        initWindowParams()
    }

    private fun initWindowParams() {
        val viewConfiguration = ViewConfiguration.get(context)
        touchSlop = viewConfiguration.scaledTouchSlop
        screenWidth = DensityUtil.getScreenWidth()
        screenHeight = DensityUtil.getScreenHeight()
        edgeMargin = DensityUtil.dpToPx(context, 16f)

        background = resources.getDrawable(AppResources4.DrawableRes.avmeeting_float_bg)
        // 更新底部阴影
        elevation = DensityUtil.dpToPx(context, 10F).toFloat()

        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        //LayoutParams
        layoutParams = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED

            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT

            gravity = Gravity.CENTER_VERTICAL
            // x is set to the screen width minus 20 dp; y stays 0, which with CENTER_VERTICAL
            // means the vertical centre.
            x = screenWidth - DensityUtil.dpToPx(context, 20F)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val rawX = event.rawX
        val rawY = event.rawY

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                downRawX = rawX
                lastRawX = downRawX
                downRawY = rawY
                lastRawY = downRawY
            }

            MotionEvent.ACTION_MOVE -> {
                // Slop is measured from the gesture start on either axis. Example: touchSlop 24,
                // finger moves 10 px right and 30 px down, so dragging begins.
                if (!isDragging && ((abs(rawX - lastRawX) >= touchSlop) || (abs(rawY - lastRawY) >= touchSlop))) {
                    isDragging = true
                }

                if (isDragging) {
                    // Delta since the previous move, not since the gesture start. Example: x 300,
                    // finger 500 to 512, so x becomes 312 and downRawX 512.
                    val offsetX = (rawX - downRawX).toInt()
                    val offsetY = (rawY - downRawY).toInt()

                    val lastViewX = layoutParams.x + offsetX
                    val lastViewY = layoutParams.y + offsetY

                    layoutParams.x = lastViewX
                    layoutParams.y = lastViewY

                    // updateViewLayout throws when the view is not attached to the window manager;
                    // that case is logged and the drag continues.
                    try {
                        windowManager?.updateViewLayout(this@MeetingFloatView, layoutParams)
                    } catch (e: Exception) {
                        MeetingLogger.logVerbose(TAG, " updateViewPosition ",e)
                    }
                    downRawX = rawX
                    downRawY = rawY
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A lifted gesture that never crossed the slop is delivered as a click.
                if (!isDragging && event.action == MotionEvent.ACTION_UP) {
                    performClick()
                }
                // Clears gesture state so the next ACTION_DOWN starts a fresh slop test.
                downRawX = 0F
                lastRawX = downRawX
                downRawY = 0F
                lastRawY = downRawY
                isDragging = false
            }

            else -> {
            }

        }


        // Returns true for every action, so this view keeps receiving the whole gesture after
        // ACTION_DOWN.
        return true
    }

    /**
     * Synchronized on this view, so calls to show and hide from different threads run one at a
     * time.
     */
    @Synchronized
    fun hide() {
        FloatingWindowManager.hideFloating(this@MeetingFloatView)
    }

    @Synchronized
    fun show() {
        FloatingWindowManager.showFloating(this@MeetingFloatView, layoutParams)
    }
}
