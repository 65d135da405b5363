/*
 * Converts stored integer box states to enum constants.
 */
package com.alibaba.android.dingtalkim.encrypt.encryptbox

enum class BoxStatusEnum(var value:Int) {
    NONE(0),
    UNAVAILABLE(1),
    AVAILABLE(2),
    ABANDONED(3);

    companion object{
        /**
         * Any value outside 1..3, such as 0, -1 or 7, maps to NONE, so the result is never null.
         */
        fun fromValue(value:Int):BoxStatusEnum{
            return when {
                value== UNAVAILABLE.value -> UNAVAILABLE
                value== AVAILABLE.value -> AVAILABLE
                value== ABANDONED.value -> ABANDONED
                else -> NONE
            }
        }
    }
}
