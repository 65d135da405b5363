/*
 * Adds and removes a view as a system overlay window through the application's WindowManager.
 * Overlay drawing must be allowed; without that permission showFloating only logs. One
 * floatingShown flag, shared by all views, lets a single add succeed until hideFloating removes
 * it.
 */
package taurus

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.WindowManager

/**
 * 系统悬浮窗管理类
 *
 */
internal object FloatingWindowManager2 {
    private val tag = "FloatingManager"
    /**
     * Set only after addView returns, and cleared by hideFloating, so a second show while shown is
     * ignored.
     */
    private var floatingShown = false
    private var windowManager: WindowManager? = null

    /**
     * 显示悬浮窗
     */
    fun showFloating(floatView: View, windowLayoutParams: WindowManager.LayoutParams) {
        if (hasOverlayPermission()) {
            PlayerLog.logWarn(tag, "has float permission, show system window")
            windowManager = getWindowManager(TaurusManager.getApplication())
            addViewToWindow(floatView, windowLayoutParams)
        } else {
            PlayerLog.logWarn(tag, "has no permission, show app-inner float")
        }
    }

    /**
     * 隐藏悬浮窗
     */
    fun hideFloating(floatView: View) {
        windowManager?.let { windowManager ->
            if (floatingShown) {
                try {
                    // Cleared before removeView, so if removal throws, a later showFloating still
                    // tries addView again.
                    floatingShown = false
                    windowManager.removeView(floatView)
                } catch (ex: Exception) {
                    PlayerLog.logError(tag, "hideFloating exception", ex)
                }
            }
        }
    }

    private fun addViewToWindow(view: View, params: WindowManager.LayoutParams) {
        if (floatingShown) return
        if (windowManager == null) {
            windowManager = getWindowManager(TaurusManager.getApplication())
        }
        try {
            windowManager?.addView(view, params)
            // If addView throws, this line is skipped and the flag stays false, so hideFloating
            // then does nothing.
            floatingShown = true
            PlayerLog.logVerbose(tag, "addViewToWindow")
        } catch (ex: Exception) {
            PlayerLog.logError(tag, "addViewToWindow failed", ex)
        }

    }

    private fun hasOverlayPermission(): Boolean {
        // Below API 23, overlay permission is granted at install time, so the check returns true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(TaurusManager.getApplication())
        } else {
            true
        }

    }

    private fun getWindowManager(context: Context): WindowManager {
        return context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
}
