package taurus

import com.obravex.meeting.impl.manager.AMSDKMeetingManagerImpl
import java.lang.ref.WeakReference

/**
 * Registry of the meeting managers created in this process. Each AMSDKMeetingManagerImpl registers
 * itself on creation; the newest one still alive is the current meeting. Managers are held weakly,
 * so a released manager drops out once it is collected.
 */
object MeetingNetwork {

    private val managers = ArrayList<WeakReference<AMSDKMeetingManagerImpl>>()

    @JvmStatic
    val instance: MeetingNetwork
        get() = this

    fun setMeetingManager(manager: AMSDKMeetingManagerImpl) {
        synchronized(managers) {
            managers.removeAll { it.get() == null || it.get() === manager }
            managers.add(WeakReference(manager))
        }
    }

    /** The newest registered manager that is still alive, or null. */
    fun getLastMeetingManager(): AMSDKMeetingManagerImpl? {
        synchronized(managers) {
            for (i in managers.indices.reversed()) {
                managers[i].get()?.let { return it }
            }
            return null
        }
    }

    fun getMeetingManager2(): AMSDKMeetingManagerImpl? = getLastMeetingManager()

    @get:JvmName("meetingManager2")
    val meetingManager2: AMSDKMeetingManagerImpl?
        get() = getLastMeetingManager()

    val meetingManager: AMSDKMeetingManagerImpl?
        get() = getLastMeetingManager()

    /** The HTTP client that the current meeting was configured with. */
    val client: HttpClient4?
        get() = getLastMeetingManager()?.meetingConfigs?.okHttpClient

    /** The registered manager whose hashCode() is [hashCode], or null when it is gone. */
    @JvmStatic
    fun findManagerByHash(hashCode: Int): AMSDKMeetingManagerImpl? {
        synchronized(managers) {
            return managers.firstOrNull { it.get()?.hashCode() == hashCode }?.get()
        }
    }
}
