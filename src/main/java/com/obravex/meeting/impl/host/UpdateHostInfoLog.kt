package com.obravex.meeting.impl.host

import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.entity.AMSDKMeetingInfo
import kotlin.jvm.internal.Ref

/** Log message carrying the host info entity, serialized when the message is built. */
internal class UpdateHostInfoLog(private val masterInfo: Ref.ObjectRef<AMSDKMeetingInfo.AMSDKHostInfo?>) :
    Function0<String> {
    /**
     * The ref's element is read at invoke time, so later reassignments of it are what gets logged.
     */
    override fun invoke(): String = "updateHostInfo ${JSON.toJSONString(masterInfo.element)}"
}
