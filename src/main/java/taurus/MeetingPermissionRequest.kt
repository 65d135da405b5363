/*
 * Supplies the runtime permissions needed to enter a meeting (audio always, camera only when
 * withCamera is set) and the string resource that explains why they are needed.
 */
package taurus

import android.Manifest
import android.support.v4.app.FragmentActivity

class MeetingPermissionRequest(
    activity: FragmentActivity,
    listener: PageListener2,
    private val withCamera: Boolean
) : ListenerBackedTask(activity, listener, 186) {

    /**
     * Fills the list only when it is empty, so a list that already holds entries is left
     * unchanged.
     */
    override fun populate(permissions: MutableList<String>) {

        if (permissions.isEmpty()) {

            if (withCamera) {
                permissions.add(Manifest.permission.CAMERA)
            }
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Despite its name, this returns the string resource id for the meeting permission reason.
     */
    override fun getMaxCount(): Int {
        return AppResources4.StringRes.meeting_permission_reason
    }
}
