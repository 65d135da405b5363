package com.alibaba.dingtalk.holmesinterface

/**
 * Level of a Holmes log or trace; value is the number the native recorder takes, lowest first.
 */
enum class HolmesLevel(val value: Int) {
    HolmesLevelDebug(0),
    HolmesLevelInfo(1),
    HolmesLevelWarning(2),
    HolmesLevelError(3),
    HolmesLevelFatal(4)
}
