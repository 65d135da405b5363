/*
 * Plugs into the crash-bandage mechanism to recognise one crash pattern: an
 * IllegalArgumentException with message "Empty key" raised from SecretKeySpec's constructor. When
 * the local switch allows it, matches compares an incoming crash against a shared FixException
 * that is built lazily. On a match, apply shows a localized tip that includes the app version.
 * Five seconds later, on the main handler, it kills every other process the ActivityManager
 * reports and then its own.
 */
package taurus

import android.app.ActivityManager
import android.os.Process
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.R
import com.alibaba.taurus.crashbandage.CrashBandageInitializer
import com.alibaba.taurus.crashbandage.FixException
import java.util.ArrayList
import kotlin.system.exitProcess

class CrashBandageFixer : CrashBandageInitializer.BandageFix {

    override fun matches(type: String?, message: String?, stackTraceElementList: List<StackTraceElement?>?): Boolean {
        if (!LocalConfig.isSecurityKeyFixEnabled()) {
            return false
        }

        return getOrCreateFixException().isMatch(type, message, stackTraceElementList)
    }

    override fun apply() {
        val app = TaurusManager.getApplication()
        val template = TaurusManager.getApplication().getString(R.string.security_key_exception_tips)
        val msg = String.format(template, VersionUtil.getVersionName(TaurusManager.getApplication()))
        ToastUtil.showToast(app, msg)
        val delayMillis = 5000L
        ThreadPool.getMainHandler().postDelayed(Runnable { killAllProcesses() }, delayMillis)
    }

    private fun killAllProcesses() {
        val systemService = TaurusManager.getApplication().getSystemService("activity")
        for (runningAppProcessInfo in (systemService as ActivityManager).runningAppProcesses) {
            // The current process is skipped in the loop so that it is not killed before the
            // others have been signalled.
            if (runningAppProcessInfo.pid != Process.myPid()) {
                Process.killProcess(runningAppProcessInfo.pid)
            }
        }
        Process.killProcess(Process.myPid())
        // exitProcess follows the kill of its own pid as a further step to end the process if it
        // is still running.
        exitProcess(0)
    }

    companion object {
        private var fixException: FixException?

        init {
            fixException = null
        }

        @JvmStatic
        @Synchronized
        fun getOrCreateFixException(): FixException {
            if (fixException == null) {
                fixException = createEmptyKeyException()
            }

            return fixException!!
        }

        // Describes the IllegalArgumentException thrown by SecretKeySpec for an empty key
        @JvmStatic
        private fun createEmptyKeyException(): FixException {
            val result = FixException()
            result.type = "java.lang.IllegalArgumentException"
            result.message = "Empty key"
            result.stackFrameList = ArrayList(1)
            result.stackFrameList.add("javax.crypto.spec.SecretKeySpec.<init>")

            return result
        }
    }

}
