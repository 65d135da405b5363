/*
 * Screen that SafeModeManager opens after repeated startup crashes. It reads the SafeModeLevel
 * passed in the "safe_model" extra and shows its description on a button. On tap, level 1 deletes
 * caches, databases and most preferences and files, while level 2 clears all app user data. Both
 * then schedule a relaunch and end the process.
 */
package com.alibaba.taurus.safemode

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.R
import java.io.File
import taurus.TaurusManager
import taurus.FileNameUtils
import taurus.InstantPatchManager2
import taurus.Refresher
import taurus.VersionUtil

class SafeModeActivity : BaseActionBarActivity<Refresher>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a SafeModeLevel extra there is nothing to offer, so the screen closes at once.
        val level: Any? = intent.getSerializableExtra("safe_model")
        if (level !is SafeModeManager.SafeModeLevel) {
            finish()
            return
        }
        setupActionBar()
        (findViewById<TextView>(R.id.app_safe_mode_desc))!!.text = getString(R.string.app_safe_mode_desc, VersionUtil.getAppName(applicationContext))
        val button: Button = findViewById<Button>(R.id.button)!!
        button.text = level.desc
        button.setOnClickListener {
            when (level.level) {
                1 -> {
                    val dialog = TaurusProgressDialog()
                    dialog.show(this, getString(R.string.dt_common_dealing))
                    val cacheDir = cacheDir
                    cacheDir.listFiles()?.forEach { FileNameUtils.deleteFile(it) }
                    val parent = cacheDir.parent
                    for (db in databaseList()) {
                        deleteDatabase(db)
                    }
                    // safe_detail.xml is kept because it holds the launch records and the
                    // enter_safe_mode flag that SafeModeManager reads on the next start; login.xml
                    // is also spared.
                    val files = File(parent, "shared_prefs").listFiles() ?: null

                    files?.filter { it.name != "safe_detail.xml" && it.name != "login.xml" }?.forEach {
                            FileNameUtils.deleteFile(it)
                        }
                    val otherFiles = filesDir.listFiles() ?: null
                    // safe_flag is kept; if it were missing, the next enterPhase1 would recreate
                    // it and reset every launch record.
                    otherFiles?.filter { it.name != "safe_flag" }?.forEach{FileNameUtils.deleteFile(it) }
                    reportSafeMode()
                    // The relaunch runs 3000 ms later on the main handler, and the progress dialog
                    // stays up until the process exits.
                    ThreadPool.getMainHandler().postDelayed({
                        restartApp()
                    }, 3000)
                }
                2 -> {
                    val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    // This wipes everything, including safe_flag and safe_detail, so the next
                    // launch starts with fresh launch records.
                    manager.clearApplicationUserData()
                    restartApp()
                }
                else -> {}
            }
        }
    }

    private fun setupActionBar() {
        setTitle(getString(R.string.safe_mode))
        setLeftText("")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_safe_mode
    }

    override fun isFixedOrientation(): Boolean {
        return true
    }
    private fun restartApp() {
        // Schedules a one-shot alarm 100 ms ahead that fires the launcher intent, then finishes
        // all activities and exits, so the app comes back in a new process.
        val alarmService = getSystemService(ALARM_SERVICE) as AlarmManager?
        if (alarmService != null) {
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            val restartIntent = PendingIntent.getActivity(applicationContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK)
            alarmService[AlarmManager.RTC, System.currentTimeMillis() + 100] = restartIntent
        }
        // 退出程序
        AppStateTracker.getInstance().finishAllActivities()
        System.exit(0)
    }

    private fun reportSafeMode() {
        // Forces InstantPatchManager2 to load a patch for the application object; nothing else
        // happens here.
        InstantPatchManager2.getInstance().loadPatchForce(TaurusManager.getApplication())
    }
}
