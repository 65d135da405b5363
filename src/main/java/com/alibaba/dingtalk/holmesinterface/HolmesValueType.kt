package com.alibaba.dingtalk.holmesinterface

/**
 * Type of a HolmesKeyValuePair's value, as the native recorder reads it.
 */
enum class HolmesValueType(val value: Int) {
    HolmesValueTypeUnknown(0),
    HolmesValueTypeString(1),
    HolmesValueTypeInt64(2),
    HolmesValueTypeDouble(3)
}
