/*
 * Unlike AMRTCLoggerLevel, this has no NONE level; DEBUG's ordinal is 0 and ERROR's is 3.
 */
package com.obravex.meeting.api.logger

/**
 * 日志级别，ordinal 越大越严重
 */
enum class AMSDKLoggerLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
