/*
 * Detects repeated startup crashes in the main process and opens SafeModeActivity at one of two
 * levels. enterPhase1 runs early in startup: it keeps a marker file's timestamp and writes a
 * "1:<time>" launch record under an increasing index in the safe_detail preferences. enterPhase2
 * runs later and appends ",2:<time>" to that record to show startup got that far. When a launch
 * comes within 60 s of the previous one, a run of recent records lacking the phase-2 part counts
 * as crashes. State lives in this object's fields, so enterPhase1 must run before enterPhase2 and
 * isSafeModeProcess.
 */
package com.alibaba.taurus.safemode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.taurus.R
import java.io.File
import java.io.Serializable
import taurus.ConfigUtils
import taurus.TaurusManager
import taurus.HomeLoggerHelper
import taurus.VersionUtil

object SafeModeManager {
    private var safeModeEnabled = false  // 安全模式开关
    private var safeModeConfig: String? = null  // 安全模式配置
    private var inSafeMode = false  // 是否在安全模式中
    /**
     * Maps level to consecutive-crash count: level 1 at 3 and level 2 at 5. The level-2 value also
     * sets how many records are scanned and kept.
     */
    private val crashThresholds = mapOf(1 to 3, 2 to 5)

    fun enterPhase1(context: Context) {
        // 当前进程非主进程，不处理
        if (TaurusManager.getProcessName().contains(":")) {
            return
        }
        safeModeEnabled = loadSafeModeSwitch(context)
        // A closed switch only logs here; records are still written, and hasCrashedRepeatedly
        // later refuses entry.
        if (!safeModeEnabled) {
            Log.e("SafeModeManager", "enterPhase1: safe_mode closed!")
        }
        val safeCheckFile = File(context.filesDir, "safe_flag")
        // 检查标记文件是否存在
        if (safeCheckFile.exists()) {
            Log.e("SafeModeManager", "enterPhase1: currentTime: ${System.currentTimeMillis()}, lastModifyTime: ${safeCheckFile.lastModified()}")
            val sp: SharedPreferences = context.getSharedPreferences("safe_detail", Context.MODE_PRIVATE)
            val launchIndex: Int = sp.getInt("index", 1)
            val lastModifyTime = safeCheckFile.lastModified()
            // The timestamp is refreshed on every launch, so the 60 s window measures time since
            // the previous launch's phase 1.
            safeCheckFile.setLastModified(System.currentTimeMillis())
            // For example, a restart 20 s after the last start checks crash history, while one 90
            // s later only records a new launch.
            if (System.currentTimeMillis() - lastModifyTime < 60000) {
                inSafeMode = hasCrashedRepeatedly(context, launchIndex, sp)
                if (inSafeMode) {
                    // No new record is written, so the index still points at the last crashed
                    // launch, and enterPhase2 skips its mark.
                    return
                }
                recordLaunch(sp, launchIndex + 1, false)
            } else {
                recordLaunch(sp, launchIndex + 1, false)
            }
        } else {
            // A first launch, or one after safe_flag was removed, resets the records through
            // recordLaunch with index 1.
            safeCheckFile.createNewFile()
            val sp = context.getSharedPreferences("safe_detail", Context.MODE_PRIVATE)
            recordLaunch(sp, 1, true)
        }
    }

    private fun hasCrashedRepeatedly(context: Context, launchIndex: Int, sp: SharedPreferences): Boolean {
        val threshold = crashThresholds[2] ?: 3
        val launchInfos = ArrayList<String?>(5)
        // Reads records from launchIndex down to launchIndex-5, six in all; missing ones come back
        // empty and are skipped.
        for (i in 0..threshold) {
            launchInfos.add(sp.getString("launch_" + (launchIndex - i), ""))
        }
        var count = 0
        for (info in launchInfos) {
            if (info.isNullOrEmpty()) {
                continue
            }
            // A record with only its phase-1 part splits into one piece and counts as a crash. The
            // first record holding ",2:", scanning newest first, resets the count and stops, so
            // records [1:a],[1:b],[1:c,2:d] give 2.
            val infoArr = info.split(",")
            val size = infoArr.size
            if (size == 1) {
                count++
            } else if (size >= 2) {
                count = 0
                break
            }
        }
        // 安全模式 总开关
        if (!safeModeEnabled) {
            return false
        }
        // 已进入级别1安全模式
        if (sp.getBoolean("enter_safe_mode", false)) {
            if (count == crashThresholds[1]!!) {
                sp.edit().remove("enter_safe_mode").commit()
                return false
            }
        }
        // Equality is checked, so a count of 4 or 6 enters no level.
        if (count == crashThresholds[2]!!) {  // 连续崩溃{5}次，进入级别2安全模式
            startLevel2SafeMode(context)
            return true
        } else if (count == crashThresholds[1]!!) {  // 连续崩溃{3}次，进入级别1安全模式
            sp.edit().putBoolean("enter_safe_mode", true).commit()
            startLevel1SafeMode(context)
            return true
        }
        return false
    }

    /**
     * NEW_TASK is added when the context is not an Activity, as Android requires for starting an
     * activity from such a context.
     */
    private fun startLevel1SafeMode(context: Context) {
        Log.d("SafeModeManager", "enterPhase1: crashTwiceConsecutive")
        val safeModeActivity = Intent(context, SafeModeActivity::class.java)
        if (context !is Activity) {
            safeModeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val desc = context.resources.getString(R.string.safe_mode_level_1_desc, VersionUtil.getAppName(context))
        safeModeActivity.putExtra("safe_model", SafeModeLevel(1, desc))
        context.startActivity(safeModeActivity)
        ThreadPool.getMainHandler().post(Runnable {

        })
    }

    /**
     * Same as level 1, but with level 2 and a description that omits the app name.
     */
    private fun startLevel2SafeMode(context: Context) {
        Log.e("SafeModeManager", "enterPhase1: crashThriceConsecutive")
        val safeModeActivity = Intent(context, SafeModeActivity::class.java)
        if (context !is Activity) {
            safeModeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val desc = context.resources.getString(R.string.safe_mode_level_2_desc)
        safeModeActivity.putExtra("safe_model", SafeModeLevel(2, desc))
        context.startActivity(safeModeActivity)
        ThreadPool.getMainHandler().post(Runnable {

        })
    }

    /**
     * Index 1 clears every safe_detail entry first. Above 5, launch_1 through launch_(newIndex-5)
     * are removed, so newIndex 8 drops launch_1 to launch_3.
     */
    private fun recordLaunch(sp: SharedPreferences, newIndex: Int, isCurProcess: Boolean) {
        val editor = sp.edit()
        if (newIndex == 1) {
            editor.clear()
        } else if (newIndex > crashThresholds[2]!!) {
            val staleEnd = newIndex - crashThresholds[2]!!
            for (i in 1..staleEnd) {
                editor.remove("launch_$i")
            }
        }
        // The first launch saves with apply; later launches use commit, which writes
        // synchronously, so the record is on disk before startup goes on.
        if (isCurProcess) {
            editor.putInt("index", newIndex).putString("launch_$newIndex", "1:" + System.currentTimeMillis()).apply()
        } else {
            editor.putInt("index", newIndex).putString("launch_$newIndex", "1:" + System.currentTimeMillis()).commit()
        }
    }

    fun enterPhase2(context: Context) {
        if (TaurusManager.getProcessName().contains(":")) {
            return
        }
        safeModeEnabled = loadSafeModeSwitch(context)
        if (!safeModeEnabled) {
            HomeLoggerHelper.getInstance().logError("SafeModeManager", "enterPhase2: safe_mode closed!")
        }
        if (inSafeMode) {
            return
        }
        HomeLoggerHelper.getInstance().logError("SafeModeManager", "enterPhase2: currentTime: " + System.currentTimeMillis())
        val sp: SharedPreferences = context.getSharedPreferences("safe_detail", Context.MODE_PRIVATE)
        val launchIndex: Int = sp.getInt("index", 1)
        var info: String? = sp.getString("launch_$launchIndex", "")
        // Turns "1:t1" into "1:t1,2:t2", which hasCrashedRepeatedly treats as a launch that did
        // not crash.
        info += ",2:" + System.currentTimeMillis()
        sp.edit().putString("launch_$launchIndex", info).apply()
    }

    /**
     * The value read is cached in safeModeConfig; an absent key reads as "false", and only exactly
     * "true" enables safe mode.
     */
    private fun loadSafeModeSwitch(context: Context): Boolean {
        var config = safeModeConfig
        if (!config.isNullOrEmpty()) {
            return config == "true"
        }
        val key = ConfigUtils.buildPrefKey("app", "app_config", "enable_safe_mode_2")
        val sp: SharedPreferences = context.getSharedPreferences("config_sp", Context.MODE_PRIVATE)
        config = sp.getString(key, "false")
        safeModeConfig = config

        return config == "true"
    }

    /**
     * Depends on fields set by enterPhase1 and enterPhase2; before they run, safeModeEnabled is
     * false and this returns false.
     */
    fun isSafeModeProcess(): Boolean {
        if (!safeModeEnabled) {
            return false
        }
        if (inSafeMode) {
            return true
        }
        return TaurusManager.getProcessName().contains("safemode")
    }

    fun isSafeModeEnabled(context: Context): Boolean {
        return loadSafeModeSwitch(context)
    }

    /**
     * Serializable so it can travel as the "safe_model" extra that SafeModeActivity reads.
     */
    class SafeModeLevel(
        val level: Int,
        val desc: String
    ) : Serializable
}
