/*
 * Forwards LogBridge calls to MPLogger, tagging each message with deviceId and userId joined by a
 * dot. Each call is wrapped so an Exception from MPLogger is written to Android Log under
 * MpaasLogServiceImpl instead of reaching the caller.
 */
package taurus

import android.app.Application
import android.util.Log
import com.mpaas.mas.adapter.api.MPLogger

class MpaasLogAdapter : LogBridge {
    override fun init(context: Application) {
        try {
            MPLogger.init(context)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }

    override fun logInfo(deviceId: String, userId: String, s: String) {
        try {
            // With deviceId d1 and userId u9 the tag is d1.u9; an empty userId gives d1. with a
            // trailing dot.
            MPLogger.verbose("$deviceId.$userId", s)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }

    override fun logWarning(deviceId: String, userId: String, s: String) {
        try {
            MPLogger.debug("$deviceId.$userId", s)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }

    override fun logDebug(deviceId: String, userId: String, s: String) {
        try {
            MPLogger.info("$deviceId.$userId", s)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }

    override fun logVerbose(deviceId: String, userId: String, s: String) {
        try {
            MPLogger.warn("$deviceId.$userId", s)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }

    override fun logNotice(deviceId: String, userId: String, s: String) {
        try {
            MPLogger.error("$deviceId.$userId", s)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }

    /**
     * Catches Exception only, so an Error thrown inside MPLogger still propagates; the caught one
     * is named ex to keep e for the logged throwable.
     */
    override fun logError(deviceId: String, userId: String, s: String, e: Throwable) {
        try {
            MPLogger.error("$deviceId.$userId", s, e)
        } catch (ex: Exception) {
            Log.e("MpaasLogServiceImpl", "error$ex")
        }
    }

    /**
     * Only the userId is reported; no device tag is built here.
     */
    override fun logMessage(userId: String) {
        try {
            MPLogger.reportUserLogin(userId)
        } catch (e: Exception) {
            Log.e("MpaasLogServiceImpl", "error$e")
        }
    }
}
