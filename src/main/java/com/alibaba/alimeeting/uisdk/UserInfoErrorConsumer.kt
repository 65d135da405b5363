/*
 * RxJava consumer for a failed user-info query, which casts the received value to a nullable
 * Throwable and logs it under the session view model's tag.
 */
package com.alibaba.alimeeting.uisdk

import io.reactivex.functions.Consumer as Consumer2
import taurus.MeetingSdk
import taurus.logFailure

internal class UserInfoErrorConsumer<T>(
    private val dataSource: MeetingSdk.MeetingDataSource,
    private val viewModel: MeetingSessionViewModel
) : Consumer2<T> {
    override fun accept(t: T) {
        val error = t as Throwable?
        viewModel.logFailure(MeetingSessionViewModel.getTag(), "query userInfo failed", error)
    }
}
