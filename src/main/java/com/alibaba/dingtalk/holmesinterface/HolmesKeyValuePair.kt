/*
 * Pairs a string key with any value and records a numeric type code for that value at
 * construction.
 */
package com.alibaba.dingtalk.holmesinterface

open class HolmesKeyValuePair(val key: String, val value: Any)  {
    val holmesValueType: Int

    /**
     * Only String, Long and Double get specific codes; Int, Float, Boolean and all other types map
     * to Unknown.
     */
    init {
        this.holmesValueType =  if (value is String) {
            HolmesValueType.HolmesValueTypeString.value
        } else if (value is Long) {
            HolmesValueType.HolmesValueTypeInt64.value
        } else if (value is Double) {
            HolmesValueType.HolmesValueTypeDouble.value
        } else {
            HolmesValueType.HolmesValueTypeUnknown.value
        }
    }
}
