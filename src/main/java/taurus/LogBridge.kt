/*
 * Logging contract with an init step that takes the Application, a plain message method, and
 * leveled methods that each take an event id, a path and a message; only the error method also
 * takes a Throwable.
 */
package taurus

import android.app.Application

interface LogBridge {
    fun init(application: Application)

    fun logMessage(message: String)

    fun logInfo(eventId: String, path: String, message: String)

    fun logError(eventId: String, path: String, message: String, throwable: Throwable)

    fun logWarning(eventId: String, path: String, message: String)

    fun logDebug(eventId: String, path: String, message: String)

    fun logVerbose(eventId: String, path: String, message: String)

    fun logNotice(eventId: String, path: String, message: String)
}
