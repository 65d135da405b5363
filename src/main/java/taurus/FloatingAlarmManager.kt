/*
 * Shows one floating alarm view over whichever activity is in the foreground and keeps its
 * position across sessions. show() stores the alarm config, builds the view, registers an activity
 * lifecycle listener and adds the view to the current activity's content frame. From then on each
 * started activity pulls the view into its own content frame, and a stopped activity lets go of
 * it. Dragging saves the new bottom and right offsets to preferences, which later layouts read
 * back. Tapping opens a bottom dialog on the top activity. dismiss() unregisters the listener and
 * clears all state.
 */
package taurus

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.uikit.widget.floatingview.FloatRootView
import com.alibaba.taurus.user.kit.alarm.AlarmConfigBean
import com.alibaba.taurus.user.kit.alarm.AlarmCustomBottomDialog
import com.alibaba.taurus.user.kit.alarm.AlarmFloatingView
import java.lang.ref.WeakReference

class FloatingAlarmManager private constructor() {

    /**
     * Non-null from show() until dismiss(). show() checks it to tear down an earlier alarm first,
     * and attachFloatView reads its title.
     */
    private var alarmConfig: AlarmConfigBean? = null
    private var registered = false
    /**
     * Held weakly so the singleton does not keep an activity's view tree reachable after that
     * activity is gone.
     */
    private var containerRef: WeakReference<FrameLayout>? = null
    private var floatRootView: FloatRootView? = null
    /**
     * Default offsets in dp. init replaces them with any stored values, and getLayoutParams passes
     * them only as fallbacks to the same preference keys.
     */
    private var rightDp = 10
    private var bottomDp = 135

    /**
     * A newly started activity's onStart usually comes before the previous activity's onStop. So
     * the new activity first moves the view into its frame, and the old activity's later stop
     * removes nothing and leaves containerRef on the new frame.
     */
    private val appStateListener = object : AppStateTracker.ActivityLifecycleAdapter() {
        override fun onActivityStarted(activity: Activity) {
            attachToContainer(findContentView(activity))
        }

        override fun onActivityStopped(activity: Activity) {
            detachFromContainer(findContentView(activity))
        }
    }

    /**
     * Returns null for a null activity or if the lookup or the FrameLayout cast throws, so callers
     * treat a missing frame like no activity.
     */
    private fun findContentView(activity: Activity?): FrameLayout? {
        if (activity == null) {
            return null
        }
        return try {
            activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * With no view yet, only the container is remembered, so that attachFloatView can add the view
     * there later. A view already in this container is left alone.
     */
    fun attachToContainer(container: FrameLayout?) {
        val floatView = floatRootView
        if (container == null || floatView == null) {
            containerRef = WeakReference(container)
            return
        }
        if (floatView.parent === container) {
            return
        }
        // addView throws if the child still has a parent, so the view is taken out of the previous
        // activity's frame first.
        if (floatView.parent != null) {
            (floatView.parent as ViewGroup).removeView(floatView)
        }
        containerRef = WeakReference(container)
        container.addView(floatView)
    }

    /**
     * The view is removed only while it is attached to a window. Removing a view that belongs to
     * another frame leaves that frame unchanged.
     */
    fun detachFromContainer(container: FrameLayout?) {
        val floatView = floatRootView
        if (floatView != null && container != null && ViewCompat.isAttachedToWindow(floatView)) {
            container.removeView(floatRootView)
        }
        // The reference is cleared only when the stopping container is the tracked one, so a late
        // stop from an earlier activity keeps the current frame.
        if (this.container === container) {
            containerRef = null
        }
    }

    /**
     * Order matters: the old alarm is dismissed first, the new config is stored before
     * attachFloatView reads its title, and the final attach moves the view into this activity's
     * frame if addToLayout put it elsewhere.
     */
    fun show(activity: Activity?, bean: AlarmConfigBean) {
        if (alarmConfig != null) {
            dismiss()
        }
        alarmConfig = bean
        attachFloatView(activity)
        registerLifecycle()
        attachToContainer(findContentView(activity))
    }

    fun getAlarmConfig(): AlarmConfigBean? {
        return alarmConfig
    }

    private fun registerLifecycle() {
        if (!registered) {
            AppStateTracker.getInstance().addActivityLifecycleListener(appStateListener)
            registered = true
        }
    }

    /**
     * Leaves the manager as it was before any show(): no listener, no view, no config and no
     * container. A later show() builds a fresh view.
     */
    fun dismiss() {
        if (registered) {
            AppStateTracker.getInstance().removeActivityLifecycleListener(appStateListener)
            registered = false
        }
        detachFromContainer(container)
        floatRootView = null
        alarmConfig = null
        containerRef = null
    }

    /**
     * Null when nothing is tracked or the referenced frame has been collected.
     */
    private val container: FrameLayout?
        private get() = if (containerRef == null) null else containerRef!!.get()

    private fun addToLayout(view: View) {
        if (container == null) {
            return
        }
        container!!.addView(view)
    }

    /**
     * Creates the view once per show. It returns at once if a view already exists or there is no
     * activity.
     */
    private fun attachFloatView(activity: Activity?) {
        synchronized(this) {
            if (floatRootView != null || activity == null) {
                return
            }
            // Uses the application context so the view does not hold the activity. alarmConfig is
            // non-null here because show() sets it before this call.
            floatRootView = AlarmFloatingView(activity.applicationContext, alarmConfig!!.title)
            floatRootView!!.setFloatClickListener(AlarmClickListener)
            floatRootView!!.setFloatMoveListener(AlarmMoveListener)
            floatRootView!!.setLayoutParams(getLayoutParams(activity))
            floatRootView!!.setElevation(2f)
            addToLayout(floatRootView!!)
        }
    }

    /**
     * With gravity RIGHT|BOTTOM the margins measure from the bottom-right corner. With nothing
     * stored they come from 135 dp and 10 dp, each passed through DensityUtil.dp2px.
     */
    private fun getLayoutParams(activity: Activity): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.RIGHT or Gravity.BOTTOM
        params.bottomMargin = DensityUtil.dp2px(activity, PreferenceStore.getInt(TaurusManager.getApplication(), "ALARM_START_BOTTOM_KEY", bottomDp).toFloat())
        params.rightMargin = DensityUtil.dp2px(activity, PreferenceStore.getInt(TaurusManager.getApplication(), "ALARM_START_RIGHT_KEY", rightDp).toFloat())
        return params
    }

    init {
        rightDp = PreferenceStore.getInt(TaurusManager.getApplication(), "ALARM_START_RIGHT_KEY", rightDp)
        bottomDp = PreferenceStore.getInt(TaurusManager.getApplication(), "ALARM_START_BOTTOM_KEY", bottomDp)
    }

    /**
     * Opens the dialog on whatever activity AppStateTracker reports as top, cast to
     * FragmentActivity.
     */
    private object AlarmClickListener : FloatClickListener {
        override fun onFloatClick(floatRootView: FloatRootView) {
            val dialog = AlarmCustomBottomDialog("AlarmFloatingWindowManager")
            dialog.show(AppStateTracker.getInstance().topActivity?.get() as FragmentActivity?)
        }
    }

    /**
     * Converts the dragged offsets back to dp, truncated to Int, and saves them under the keys
     * getLayoutParams reads. The view that is on screen is not moved, but the next layout uses the
     * saved position.
     */
    private object AlarmMoveListener : FloatMoveListener {
        override fun onFloatMove(right: Float, bottom: Float) {
            val dp = DensityUtil.px2dp(TaurusManager.getApplication(), bottom.toInt()).toInt()
            val rightDp = DensityUtil.px2dp(TaurusManager.getApplication(), right.toInt()).toInt()
            PreferenceStore.putInt(TaurusManager.getApplication(), "ALARM_START_BOTTOM_KEY", dp)
            PreferenceStore.putInt(TaurusManager.getApplication(), "ALARM_START_RIGHT_KEY", rightDp)
        }
    }

    companion object {
        private var instance: FloatingAlarmManager? = null

        /**
         * The single instance is created on the first call and returned by every call after it.
         */
        private fun getOrCreate(): FloatingAlarmManager? {
            if (instance == null) {
                instance = FloatingAlarmManager()
            }
            return instance
        }

        fun of(): FloatingAlarmManager {
            return getOrCreate()!!
        }
    }
}
