/*
 * Denial callback for the storage permission request; it only logs.
 */
package taurus

internal object PermissionDeniedRunnable : Runnable {
    override fun run() {
        CDocumentsLogger.logError(
            "MenuDownloadHandler",
            "setTaskOnPermissionDenied"
        )
    }
}
