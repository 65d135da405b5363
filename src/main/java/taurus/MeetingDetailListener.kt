/*
 * Receives a meeting-detail result: a success flag and a nullable detail.
 */
package taurus

import com.alibaba.taurus.avmeeting.impl.network.MeetingDetail

interface MeetingDetailListener {
    fun onMeetingDetail(result: Boolean, detail: MeetingDetail?)
}
