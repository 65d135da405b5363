/*
 * Holds one meeting's configuration map as a mutable data-class field.
 */
package com.alibaba.alimeeting.uisdk.model

import com.alibaba.taurus.avmeeting.api.MeetingConfigMap

data class MeetingConfigInfo(
  /**
   * 会议配置
   */
  var configMap: MeetingConfigMap,
)
