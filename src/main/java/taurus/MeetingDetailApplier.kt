/*
 * Serves as an RxJava mapping step that stores a fetched meeting detail into the join
 * configuration it was built with and passes the same detail object on unchanged.
 */
package taurus

import com.alibaba.alimeeting.uisdk.AliMeetingDetailConfig
import com.alibaba.alimeeting.uisdk.AliMeetingJoinConfig
import io.reactivex.functions.Function

internal class MeetingDetailApplier(private val config: AliMeetingJoinConfig) :
    Function<AliMeetingDetailConfig, AliMeetingDetailConfig> {

    override fun apply(detailConfig: AliMeetingDetailConfig): AliMeetingDetailConfig {
        return applyDetailConfig(detailConfig)
    }

    fun applyDetailConfig(detailConfig: AliMeetingDetailConfig): AliMeetingDetailConfig {
        config.meetingDetailConfig = detailConfig
        return detailConfig
    }
}
