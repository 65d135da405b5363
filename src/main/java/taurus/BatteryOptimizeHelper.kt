/*
 * Asks the user, once, to exempt the app from Android battery optimization, after first reporting
 * whether it is already exempt. showIgnoreBatteryDialog always calls reportBatteryStatus first. It
 * then shows a dialog only when the remote flag allows it, the device runs API 23 or later, the
 * stored "already prompted" preference is false, and PowerManager does not report the package as
 * exempt. Tapping the positive button opens the system exemption request and then records the
 * preference, so later calls stay silent.
 */
package taurus

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog

import kotlin.jvm.JvmStatic

object BatteryOptimizeHelper {

    @JvmStatic
    fun showIgnoreBatteryDialog(activity: Activity) {
        reportBatteryStatus(activity)
        // The gray flag defaults to true, so the prompt stays on unless remote config turns it
        // off.
        if (isPromptEnabled()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!PreferenceStore.getBoolean(TaurusManager.getApplication(), "pref_key_ignore_battery_optimize", false)) {
                    try {
                        // A null PowerManager counts as "not exempt", so the dialog still appears.
                        val powerManager = activity.getSystemService("power") as PowerManager?
                        if (powerManager == null || !powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
                            DDAppCompatAlertDialog.Builder(activity).setMessage(activity.getString(R.string.ignore_battery_optimize_tips, VersionUtil.getAppName(activity))).setPositiveButton(activity.getString(R.string.dt_common_i_know), object : DialogInterface.OnClickListener {

                                override fun onClick(arg0: DialogInterface?, arg1: Int) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        try {
                                            val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                                            intent.data = Uri.parse("package:" + activity.packageName)
                                            // A failure to start the system screen is logged and
                                            // swallowed, and the preference below is still
                                            // written.
                                            activity.startActivity(intent)
                                        } catch (e2: Exception) {
                                            ImLog.logError("BatteryOptimizeHelper", "ignoreBatteryOptimize:" + e2.message)
                                        }
                                    }
                                    // This is written only from the positive button, so if the
                                    // dialog goes away without that tap, the flag stays false and
                                    // the prompt returns on the next call.
                                    PreferenceStore.putBoolean(TaurusManager.getApplication(), "pref_key_ignore_battery_optimize", true)
                                }
                            }).show()
                        }
                    } catch (e: Exception) {
                        ImLog.logError("BatteryOptimizeHelper", "ignoreBatteryOptimize:" + e.message)
                    }
                }
            }
        }
    }

    private fun reportBatteryStatus(activity: Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val powerManager = activity.getSystemService("power") as PowerManager?
                val ignored = powerManager?.isIgnoringBatteryOptimizations(activity.packageName) ?: false
                val map = hashMapOf("monitorType" to "performance")
                // Exempt devices log a debug event; others, including a missing PowerManager, log
                // a failure event with the same map.
                if (ignored) {
                    TraceFacade.trackDebugEvent("App", "IgnoreBatteryOptimize", map)
                } else {
                    TraceFacade.trackFail("App", "IgnoreBatteryOptimize", map)
                }
            }
        } catch (e: Exception) {
            // reporting is best-effort
        }
    }

    private fun isPromptEnabled(): Boolean {
        return GrayConfigUtils.getGrayBoolean("enable_ignore_battery_optimize", true)
    }
}
