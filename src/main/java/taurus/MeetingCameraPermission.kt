package taurus

import android.Manifest
import android.app.Activity

/*
 * MeetingHelper's camera permission request for the meeting screens that turn the camera on.
 */

private const val REQUEST_CODE_CAMERA = 0x4d43

/**
 * Runs [onGranted] once the camera may be used, asking the user first when needed; runs
 * [onDenied] when the user refuses (or there is no activity to ask from).
 */
fun MeetingHelper.requestCameraPermission(activity: Activity?, onGranted: Runnable, onDenied: Runnable) {
    if (activity == null) {
        onDenied.run()
        return
    }
    val permissions = arrayOf(Manifest.permission.CAMERA)
    if (PermissionManager2.hasPermissions(activity, *permissions)) {
        onGranted.run()
        return
    }
    PermissionRequester2.requestPermissions(activity, REQUEST_CODE_CAMERA, permissions, object : AbstractPermissionListener() {
        override fun grant() {
            onGranted.run()
        }

        override fun onDenied() {
            super.onDenied()
            onDenied.run()
        }

        override fun onNeverAsk() {
            super.onNeverAsk()
            onDenied.run()
        }
    })
}
