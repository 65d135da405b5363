/*
 * Places a floating view on screen and removes it, tracking whether one is shown. With overlay
 * permission, the view goes to the application's window manager. Without it, the view is added as
 * an in-app window through the top activity's window manager. A second add is skipped while a view
 * is shown, and hiding acts only after a successful add. It also checks for and requests the
 * overlay permission.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker

object FloatingWindowManager {
    /**
     * Set only after addView succeeds and cleared before removeView, so it tells whether a remove
     * is still due.
     */
    private var floatingShown = false
    private val tag = "FloatingManager"
    private var windowManager: WindowManager? = null

    //判断是否开启弹窗权限
    private val hasOverlayPermission: Boolean
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Android M and later need the user's overlay grant; earlier versions are treated as
            // allowed.
            Settings.canDrawOverlays(TaurusManager.getApplication())
        } else true

    fun showFloating(floatView: View, windowLayoutParams: LayoutParams) {
        if (hasOverlayPermission) {
            MeetingLogger.logError(tag, "has float permission, show system window")
            windowManager = getWindowManager(TaurusManager.getApplication())
            addViewToWindow(floatView, windowLayoutParams)
        } else {
            MeetingLogger.logError(tag, "has no permission, show app-inner float")
            // Without the grant, the caller's params are changed to an application window, which
            // is then attached through an activity's window manager.
            windowLayoutParams.type = LayoutParams.TYPE_APPLICATION
            val reference = AppStateTracker.getInstance().topActivity
            MeetingLogger.logVerbose(tag, "top activity is " + reference?.get())
            // With no tracked top activity, nothing is shown. If the activity was collected,
            // addViewToWindow falls back to the application's window manager.
            if (reference != null) {
                val activity = reference.get()
                windowManager = if (activity == null) null else getWindowManager(activity)
                addViewToWindow(floatView, windowLayoutParams)
            }
        }
    }

    fun hideFloating(floatView: View) {
        if (windowManager != null && floatingShown) {
            try {
                // Cleared first, so a removeView that throws still leaves the manager ready for
                // the next show.
                floatingShown = false
                windowManager!!.removeView(floatView)
            } catch (e: Exception) {
                MeetingLogger.logVerbose(tag, "hideFloating exception", e)
            }
        }
    }

    private fun addViewToWindow(view: View, params: LayoutParams) {
        if (floatingShown) {
            return
        }
        if (windowManager == null) {
            windowManager = getWindowManager(TaurusManager.getApplication())
        }
        try {
            windowManager?.addView(view, params)
            floatingShown = true
            MeetingLogger.logVerbose(tag, "addViewToWindow")
        } catch (e: Exception) {
            MeetingLogger.logVerbose(tag, "addViewToWindow failed", e)
        }
    }

    fun isFloatingShown(): Boolean {
        return floatingShown
    }

    private fun getWindowManager(context: Context): WindowManager {
        return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    fun canDrawOverlays(context: Context?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else {
            true
        }
    }

    /**
     * Returns true only when the permission is already held or not needed. Otherwise it opens the
     * settings screen with request code 1 and returns false, even if launching that screen fails.
     */
    fun requestOverlayPermission(context: Activity): Boolean {
        val requested: Boolean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && !Settings.canDrawOverlays(context)
        ) {
            requested = false
            try {
                context.startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.packageName)
                    ), 1
                )
            } catch (exception: Exception) {
                MeetingLogger2.logError(
                    this,
                    "MeetingSessionFragment",
                    "requestWindowPermission",
                    exception
                )
            }
        } else {
            requested = true
        }
        return requested
    }

}
