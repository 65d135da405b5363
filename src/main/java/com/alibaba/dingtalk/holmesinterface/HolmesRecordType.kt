package com.alibaba.dingtalk.holmesinterface

/**
 * Kind of a raw record written with holmesWrite; value is the number the native recorder takes.
 */
enum class HolmesRecordType(val value: Int) {
    HolmesRecordEvent(0)
}
