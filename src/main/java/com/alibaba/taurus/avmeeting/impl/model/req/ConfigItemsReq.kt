package com.alibaba.taurus.avmeeting.impl.model.req

import com.alibaba.alimeeting.uisdk.model.ConfigItem

/** The meeting's config items to change in one request. */
class ConfigItemsReq(
    val meetingId: String,
    val `val`: List<ConfigItem>
)
