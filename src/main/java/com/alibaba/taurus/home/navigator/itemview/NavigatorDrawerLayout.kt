/*
 * A vertical drawer container that moves its content between an expanded position (scrollY 0) and
 * a collapsed one, where only a strip collapseHeight pixels tall at its bottom edge shows content,
 * by scrolling its own content. onInterceptTouchEvent records the down point and active pointer,
 * and takes over the gesture once a move heads in a direction the drawer can still travel.
 * onTouchEvent then drags the content and, on release, snaps to EXPAND or COLLAPSE. Every position
 * change, whether dragged, animated by the Scroller through computeScroll, or set directly, passes
 * through innerScrollTo, which clamps the offset, updates currentState and reports progress. The
 * two touch handlers share firstDownY, latestDownY and activePointerId, so onTouchEvent relies on
 * onInterceptTouchEvent having seen the down event first.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.Scroller

import com.alibaba.taurus.R

import taurus.DensityUtil
import taurus.MathUtils2

import kotlin.math.abs
import kotlin.math.max

class NavigatorDrawerLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "NavigatorDrawerLayout"
        /**
         * Used when the layout gives no state attribute, and as the fallback when the attribute
         * holds a transient state.
         */
        private val defaultState = State.COLLAPSE
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    enum class State(private var code : Int) {
        EXPAND(1),
        EXPANDING(2),
        COLLAPSE(3),
        COLLAPSING(4),
        ;

        // Returns the same numbers that fromCode accepts and that the layout attribute read in
        // init stores.
        fun getCode(): Int {
            return when(this) {
                EXPAND -> 1
                EXPANDING -> 2
                COLLAPSE -> 3
                COLLAPSING -> 4
            }
        }

        companion object {
            /**
             * Any code other than 1, 2 or 3, including 0 or a negative value, maps to COLLAPSING;
             * init then swaps such transient states for the default.
             */
            fun fromCode(code: Int): State {
                return when(code) {
                    1 -> EXPAND
                    2 -> EXPANDING
                    3 -> COLLAPSE
                    else -> COLLAPSING
                }
            }
        }
    }

    /**
     * Called from innerScrollTo with progress from 0 (collapsed) to 1 (expanded), once per
     * position change, including every animation frame.
     */
    interface DrawerStateChangedListener {
        fun onDrawerStateChanged(progress: Float, state: State)
    }

    /**
     * A 1dp tolerance: in the collapsed state a down event must land at least this far below the
     * top of the visible strip.
     */
    private val edgeOffset = DensityUtil.dp2px(context, 1.0f)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * On release, vertical travel beyond three touch slops counts as a fling and picks the
     * direction regardless of distance.
     */
    private val flingThreshold = ViewConfiguration.get(context).scaledTouchSlop * 3
    /**
     * -1 means no pointer is tracked; findPointerIndex then returns -1 and both MOVE handlers
     * defer to super.
     */
    private var activePointerId = -1
    /**
     * Set only in onInterceptTouchEvent, at the start of a gesture; onTouchEvent reads it on
     * ACTION_UP to get the total travel.
     */
    private var firstDownY: Int = 0
    private var latestDownY: Int = 0
    /**
     * When false, both touch handlers defer entirely to FrameLayout.
     */
    var operable: Boolean = true

    var collapseHeight: Int = 0
        set(value) {
            // A change re-snaps to the current state with animation. The call is posted, so the
            // assignment made in init runs only after scroller has been created.
            if (field != value) {
                field = value
                post { scrollTo(currentState, true) }
            }
        }

    var currentState: State = defaultState
        private set

    var onDrawerStateChangedListener: DrawerStateChangedListener? = null

    /**
     * Together with headerViewWidth, these define the horizontally centred band of the collapsed
     * strip that accepts a touch in onTouchEvent.
     */
    var headerViewHeight = 0
    var headerViewWidth = 0

    private var scroller: Scroller

    init {
        // Attributes are read by index: 0 collapseHeight, 1 state code, 2 operable.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NavigatorDrawerLayout)
        collapseHeight = a.getInt(0, 0)
        currentState = State.fromCode(a.getInt(1, defaultState.getCode()))
        // Only resting states are accepted as the initial state.
        if (!(currentState == State.COLLAPSE || currentState == State.EXPAND)) {
             currentState= defaultState
        }
        Log.d(TAG, "currentState = $currentState")
        // Posted because height is still 0 before layout; the first snap is immediate, without
        // animation.
        post { scrollTo(currentState, false) }
        operable = a.getBoolean(2, true)
        a.recycle()
        scroller = Scroller(context, null, true)
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                Log.d(TAG, "OnLayoutChange, left: $left, top: $top, right: $right, bottom: $bottom, oldLeft: $oldLeft, oldTop: $oldTop, oldRight: $oldRight, oldBottom: $oldBottom")
                // A change of top or bottom means the height changed, so the collapsed offset no
                // longer matches; re-snap without animation.
                if (top != oldTop || bottom != oldBottom) {
                    scrollTo(currentState, false)
                }

            }
        })
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!operable) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onTouchEvent ACTION_DOWN mLastDownY=$firstDownY mLatestDownY=$latestDownY mActivePointerId = $activePointerId currentState = $currentState, bottom = $bottom, top = $top" + "collapseHeight = $collapseHeight, currentY = ${event.y.toInt()}")
                // Returning true claims the rest of the gesture. When collapsed, touches above the
                // strip are refused, and so are touches outside a centred band headerViewWidth
                // wide. For example, with width 1080 and headerViewWidth 200, only 440 < x < 640
                // is accepted.
                if (currentState == State.COLLAPSE) {
                    if (height - collapseHeight + edgeOffset > event.y.toInt()) {
                        Log.d(TAG, "onTouchEvent ACTION_DOWN out of range")
                        return false
                    } else if (height - collapseHeight - headerViewHeight < event.y.toInt() && ((width - headerViewWidth) / 2 >= event.x.toInt() || (width + headerViewWidth) / 2 <= event.x.toInt())) {
                        Log.d(TAG, "onTouchEvent ACTION_DOWN out of range with width")
                        return false
                    }
                }
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=$activePointerId in onTouchEvent")
                    return super.onTouchEvent(event)
                }
                val y = event.getY(activePointerIndex).toInt()
                Log.d(TAG, "onTouchEvent ACTION_MOVE mLastDownY = $firstDownY, currentY = $y, top = $top, bottom = $bottom, height = $height, collapseHeight = $collapseHeight, scrollX = $scrollX, scrollY = $scrollY")
                // deltaY is positive when the finger moves up. latestDownY is updated only after
                // the slop check, so in the collapsed state small moves add up until they exceed
                // touchSlop.
                val deltaY = latestDownY - y
                if (currentState == State.COLLAPSE && abs(deltaY) < touchSlop) {
                    Log.d(TAG, "onTouchEvent ACTION_MOVE deltaY < GAP")
                    return false
                }
                latestDownY = y
                when {
                    // Upward drags move the content toward scrollY 0 (expanded), and downward
                    // drags toward minY. For example, at scrollY -500 a 20px upward move gives
                    // newY -480.
                    deltaY < 0 && currentState != State.COLLAPSE || deltaY > 0 && currentState != State.EXPAND -> {
                        val newY = deltaY + scrollY
                        innerScrollTo(scrollX, newY)
                        return true
                    }
                    else -> {
                        return super.onTouchEvent(event)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                // The total upward travel since the gesture started; negative for a downward drag.
                var deltaY = firstDownY - latestDownY
                // For upward travel d, initY < gap reduces to d > height / 2. For downward travel
                // it holds when |d| < height / 2. For example, with height 600, d = 10 gives initY
                // 590 and gap 10, so the drawer collapses.
                val initY = if (deltaY > 0) height - deltaY else -deltaY
                val gap = height - initY
                Log.d(TAG, "onTouchEvent ACTION_UPmFirstDownY = $firstDownY, currentY = $y, top = $top, bottom = $bottom, height = $height, collapseHeight = $collapseHeight, scrollX = $scrollX, scrollY = $scrollY")
                // Tracking is cleared so the next gesture starts only from a fresh down event.
                activePointerId = -1
                firstDownY = -1
                latestDownY = firstDownY
                if (currentState == State.COLLAPSE && abs(deltaY) < touchSlop) {
                    Log.d(TAG, "onTouchEvent ACTION_UP deltaY < GAP")
                    return false
                }
                when {
                    deltaY > flingThreshold -> {
                        scrollTo(State.EXPAND, true)
                        return true
                    }
                    deltaY < -flingThreshold -> {
                        scrollTo(State.COLLAPSE, true)
                        return true
                    }
                    initY < gap -> {
                        scrollTo(State.EXPAND, true)
                        return true
                    }
                    else -> {
                        scrollTo(State.COLLAPSE, true)
                        return true
                    }
                }
            }
            else -> {
                return super.onTouchEvent(event)
            }
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (!operable) {
            return super.onInterceptTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN  currentState = $currentState, bottom = $bottom, collapseHeight = $collapseHeight, currentY = ${event.y.toInt()}")
                // A collapsed touch above the strip is not recorded; onTouchEvent's own check then
                // refuses it as well.
                if (currentState == State.COLLAPSE && bottom - top - collapseHeight + edgeOffset > event.y.toInt()) {
                    Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN out of range")
                    return super.onInterceptTouchEvent(event)
                }
                if (childCount == 0) {
                    return super.onInterceptTouchEvent(event)
                }
                // Starts tracking here, because onTouchEvent only receives the down event if no
                // child consumes it.
                firstDownY = event.y.toInt()
                latestDownY = firstDownY
                activePointerId = event.getPointerId(event.actionIndex)
                Log.d(TAG, "onInterceptTouchEvent ACTION_DOWN mLastDownY=$firstDownY mLatestDownY=$latestDownY mActivePointerId = $activePointerId currentState = $currentState")
                return super.onInterceptTouchEvent(event)
            }
            MotionEvent.ACTION_MOVE -> {
                val activePointerIndex = event.findPointerIndex(activePointerId)
                if (activePointerIndex == -1) {
                    Log.e(TAG, "Invalid pointerId=$activePointerId in onInterceptTouchEvent")
                    return super.onInterceptTouchEvent(event)
                }
                val y = event.getY(activePointerIndex).toInt()
                Log.d(TAG, "onInterceptTouchEvent ACTION_MOVE mLastDownY = $firstDownY, currentY = $y, currentState = $currentState" + "collapseHeight = $collapseHeight, scrollY = $scrollY, height = $height")
                // latestDownY is not advanced here, so until interception the slop check measures
                // from the down point.
                val deltaY = latestDownY - y
                when {
                    deltaY == 0 -> {
                        return super.onInterceptTouchEvent(event)
                    }
                    currentState == State.COLLAPSE && abs(deltaY) < touchSlop -> {
                        Log.d(TAG, "onInterceptTouchEvent ACTION_MOVE deltaY < GAP")
                        return false
                    }
                    // A move toward a limit already reached goes to the children. Every other move
                    // is intercepted, including any move while EXPANDING.
                    deltaY < 0 && currentState == State.COLLAPSE || deltaY > 0 && currentState == State.EXPAND -> {
                        return super.onInterceptTouchEvent(event)
                    }
                    else -> {
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_UPmLastDownY = $firstDownY, currentY = $y, top = $top, bottom = $bottom, height = $height, collapseHeight = $collapseHeight, scrollX = $scrollX, scrollY = $scrollY")
                // latestDownY - firstDownY has the opposite sign to onTouchEvent's deltaY, but
                // only its magnitude is used below.
                val deltaY = latestDownY - firstDownY
                activePointerId = -1
                latestDownY = -1
                firstDownY = latestDownY
                if (currentState == State.COLLAPSE && abs(deltaY) < touchSlop) {
                    Log.d(TAG, "onInterceptTouchEvent ACTION_UP deltaY < GAP")
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_CANCEL")
                activePointerId = -1
            }
            MotionEvent.ACTION_OUTSIDE -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_OUTSIDE")
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_POINTER_DOWN")
                // The newest pointer takes over, and tracking restarts from its y so the drag does
                // not jump.
                firstDownY = event.getY(event.actionIndex).toInt()
                latestDownY = firstDownY
                activePointerId = event.getPointerId(event.actionIndex)
            }
            MotionEvent.ACTION_POINTER_UP -> {
                Log.d(TAG, "onInterceptTouchEvent ACTION_POINTER_UP")
                val pointerId = event.getPointerId(event.actionIndex)
                if (pointerId == activePointerId) {
                    // Assumes two pointers: the remaining one sits at whichever index the lifted
                    // pointer did not use.
                    val newPointerIndex = if (event.actionIndex == 0) 1 else 0
                    latestDownY = event.getY(newPointerIndex).toInt()
                    activePointerId = event.getPointerId(newPointerIndex)
                }

            }
        }

        return super.onInterceptTouchEvent(event)
    }

    // The scroll range runs from minY (collapsed) up to maxY (expanded)
    private fun innerScrollTo(x: Int, y: Int) {
        // For example, height 600 and collapseHeight 100 give minY -500. Scrolling there moves the
        // content down 500px, leaving only the bottom 100px showing it.
        val minY = MathUtils2.coerceAtMost(collapseHeight - height, 0)
        val maxY = 0
        val targetY = if (y > maxY) {
            maxY
        } else if (y < minY) {
            minY
        } else {
            y
        }
        scrollTo(x, targetY)

        // With minY 0 there is no travel, so the state is left as is and progress is fixed by
        // state. Otherwise progress is linear; for example, targetY -250 with minY -500 gives 0.5.
        var progress: Float = when {
            minY != 0 -> {
                // Any position between the limits is reported as EXPANDING, whichever way it
                // moves; COLLAPSING is never set here.
                currentState = if (targetY == minY) {
                    State.COLLAPSE
                } else if (targetY == maxY) {
                    State.EXPAND
                } else {
                    State.EXPANDING
                }
                (targetY - minY).toFloat() / (maxY - minY)
            }
            currentState == State.COLLAPSE -> {
                0F
            }
            currentState == State.EXPAND -> {
                1F
            }
            else -> {
                0.5F
            }
        }
        Log.d(TAG, "innerScrollTo, currentState = $currentState, targetY = $targetY, minY = $minY, maxY = $maxY, x = $x, y = $y, progress = $progress, collapseHeight = $collapseHeight, height = $height")
        onDrawerStateChangedListener?.onDrawerStateChanged(progress, currentState)
    }

    fun scrollTo(state: State, needAnimation: Boolean = false) {
        // Stops any running animation, so the new one starts from the current scrollY instead of
        // competing with it.
        if (!scroller.isFinished) {
            scroller.forceFinished(true)
        }
        when (state) {
            State.COLLAPSING, State.COLLAPSE -> {
                if (needAnimation) {
                    // This travels to minY. The duration scales so that a full run takes 300ms;
                    // for example, from scrollY 0 with height 600 and collapseHeight 100, the move
                    // is -500 over 300ms.
                    val maxYMove = collapseHeight - scrollY - height
                    val time = if (height != collapseHeight) -maxYMove * 300 / (height - collapseHeight) else 0
                    scroller.startScroll(scrollX, scrollY, 0, maxYMove, time)
                    invalidate()
                } else {
                    // Normally top - bottom equals -height, so the target is collapseHeight -
                    // height; max keeps it from going below -height.
                    innerScrollTo(scrollX, max(top - bottom + collapseHeight, -height))
                }
            }
            State.EXPANDING, State.EXPAND -> {
                if (needAnimation) {
                    // Travels back to 0; for example, from -500 with the same sizes that is +500
                    // over 300ms.
                    val maxYMove = -scrollY
                    val time = if (height != collapseHeight) maxYMove * 300 / (height - collapseHeight) else 0
                    scroller.startScroll(scrollX, scrollY, 0, maxYMove, time)
                    invalidate()
                } else {
                    // Normally bottom - top equals height, so the target is 0.
                    innerScrollTo(scrollX, max(bottom - height - top, 0))
                }
            }
        }
    }

    override fun computeScroll() {
        // Each frame advances the Scroller and routes its y through innerScrollTo, so state and
        // listener follow the animation; invalidate schedules the next frame.
        if (!scroller.isFinished && scroller.computeScrollOffset()) {
            val y = scroller.currY
            innerScrollTo(scrollX, y)
            invalidate()
        }
    }
}
