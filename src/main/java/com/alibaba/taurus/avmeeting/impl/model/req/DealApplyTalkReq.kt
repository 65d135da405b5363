package com.alibaba.taurus.avmeeting.impl.model.req

/** The host's decision on requests to speak in a meeting; dealDTO goes out as JSON. */
class DealApplyTalkReq(
    val meetingId: String?,
    val dealDTO: Any?
)
