/*
 * Holds one navigation setup: a fixed and an expandable list of NavigatorItemData, plus a replace
 * flag and an optional hint. fastjson builds it through the annotated constructor.
 */
package com.alibaba.taurus.home.viewmodel

import com.alibaba.fastjson.annotation.JSONCreator

import java.io.Serializable

data class NavigatorData  @JSONCreator
        constructor(val fixedData: MutableList<NavigatorItemData>,
                    val expandData: MutableList<NavigatorItemData>,
                    val forceReplace: Boolean = false,
                    val hintMsg: String? = null): Serializable {

    // Lists compare element by element. Two instances match only when both lists hold equal items
    // in the same order, judged by NavigatorItemData.equals.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NavigatorData

        if (fixedData != other.fixedData) return false
        if (expandData != other.expandData) return false
        if (forceReplace != other.forceReplace) return false
        if (hintMsg != other.hintMsg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fixedData.hashCode()
        result = 31 * result + expandData.hashCode()
        result = 31 * result + forceReplace.hashCode()
        result = 31 * result + (hintMsg?.hashCode() ?: 0)
        return result
    }
}
