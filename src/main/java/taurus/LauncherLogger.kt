/*
 * Forwards launcher log calls to TaurusLogger under one fixed category, replacing a null tag or
 * message with an empty string.
 */
package taurus

import kotlin.jvm.JvmStatic

object LauncherLogger {
    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {

        TaurusLogger.info(
            "Launcher_HOME", tag ?: "",
            msg ?: ""
        )

    }

    @JvmStatic
    fun logError(tag: String?, msg: String?, e: Throwable) {
        TaurusLogger.errorWithThrowable(
            "Launcher_HOME", tag ?: "",
            msg ?: "", e
        )
    }
}
