package com.alibaba.dingtalk.holmesinterface

/**
 * Event of a trace record: a single info point, one half of a duration (told apart by subtype),
 * or metadata. value is the number the native recorder takes.
 */
enum class HolmesTraceEvents(val value: Int) {
    HolmesInfoEvent(0),
    HolmesDurationEvent(1),
    HolmesMetadataEvent(2)
}
