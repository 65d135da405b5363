/*
 * RxJava consumer for a successful user-info query, which attaches each participant's looked-up
 * info and then tells the view model to refresh. The result is cast to a map keyed by user ID.
 * Each participant with a matching entry gets that entry as extra data, and every participant gets
 * a detail log line either way.
 */
package com.alibaba.alimeeting.uisdk

import com.alibaba.alimeeting.uisdk.model.Participant
import com.alibaba.fastjson.JSON
import io.reactivex.functions.Consumer as Consumer2
import taurus.MeetingSdk
import taurus.logDetail
import taurus.logSummary

internal class UserInfoSuccessConsumer<T>(
    private val participantList: List<Participant>,
    private val dataSource: MeetingSdk.MeetingDataSource,
    private val viewModel: MeetingSessionViewModel
) : Consumer2<T> {
    override fun accept(t: T) {
        viewModel.logSummary(MeetingSessionViewModel.getTag(), "query userInfo success, details:")
        // A value that is not a map throws here, before any participant is updated.
        val map = t as Map<String, AliMeetingUserInfo>
        participantList.forEach {
            val userId = it.userId
            if (userId != null) {
                val aliMeetingUserInfo = map[userId]
                if (aliMeetingUserInfo != null) {
                    viewModel.logDetail(
                        MeetingSessionViewModel.getTag(),
                        "user with id $userId has detail: ${JSON.toJSONString(aliMeetingUserInfo)}"
                    )
                    it.setExtraData(aliMeetingUserInfo)
                } else {
                    viewModel.logDetail(
                        MeetingSessionViewModel.getTag(),
                        "user with id $userId has no detail"
                    )
                }
            } else {
                viewModel.logDetail(
                    MeetingSessionViewModel.getTag(),
                    "user with id $userId has no detail"
                )
            }
        }
        // Runs once after the whole list, even when no entry matched.
        viewModel.notifyAudioChanged()
    }
}
