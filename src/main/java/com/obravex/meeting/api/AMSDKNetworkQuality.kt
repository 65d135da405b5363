package com.obravex.meeting.api

/**
 * 网络质量等级，ordinal 即等级数值：GRADE_ZERO 最差，GRADE_FIVE 最好
 */
enum class AMSDKNetworkQuality {
    GRADE_ZERO,
    GRADE_ONE,
    GRADE_TWO,
    GRADE_THREE,
    GRADE_FOUR,
    GRADE_FIVE
}
