/*
 * Central logging for Holmes: each method prints to logcat under the jni.holmes tag only while
 * HolmesManager reports debuggable.
 */
package taurus

import android.util.Log

object HolmesLogger {
    fun logDebug(message: String) {
        if (HolmesManager.instance.isDebuggable()) {
            Log.d("jni.holmes", message)
        }
    }

    fun logWarning(message: String) {
        if (HolmesManager.instance.isDebuggable()) {
            Log.w("jni.holmes", message)
        }
        // Warnings, errors and exceptions are also written to Logger5 whatever the debug flag;
        // logDebug is not.
        Logger5.write("jni.holmes", message, "holmes")
    }

    fun logError(message: String) {
        if (HolmesManager.instance.isDebuggable()) {
            Log.e("jni.holmes", message)
        }
        Logger5.write("jni.holmes", message, "holmes")
    }

    fun logException(message: String, throwable: Throwable) {
        if (HolmesManager.instance.isDebuggable()) {
            Log.e("jni.holmes", message, throwable)
        }
        // The persisted exception entry joins the message with the full stack trace text.
        Logger5.write("jni.holmes", StringUtils2.join(message, android.util.Log.getStackTraceString(throwable)), "holmes")
    }
}
