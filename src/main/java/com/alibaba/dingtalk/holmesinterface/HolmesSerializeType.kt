package com.alibaba.dingtalk.holmesinterface

/**
 * How a subscription's records are serialized when submitted.
 */
enum class HolmesSerializeType(val value: Int) {
    HolmesSerializeJson(0),
    HolmesSerializeBinary(1)
}
