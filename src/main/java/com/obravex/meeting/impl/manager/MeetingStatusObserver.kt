/*
 * Property delegate that forwards each assigned meeting status to the manager's meeting callback.
 * As with any ObservableProperty, afterChange runs on every assignment, even when the new value
 * equals the old one.
 */
package com.obravex.meeting.impl.manager

import com.obravex.meeting.api.AMSDKMeetingStatus

import kotlin.reflect.KProperty
import kotlin.properties.ObservableProperty

internal class MeetingStatusObserver (
    initialStatus: AMSDKMeetingStatus,
    private val manager: AMSDKMeetingManagerImpl
) : ObservableProperty<AMSDKMeetingStatus>(initialStatus) {
    override fun afterChange(property: KProperty<*>, oldValue: AMSDKMeetingStatus, newValue: AMSDKMeetingStatus) {
        manager.meetingCallback.onMeetingStatusChange(newValue)
    }
}
