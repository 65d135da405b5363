/*
 * Maps the string tail type names to the enum constants that MsgTailObject reads.
 */
package com.alibaba.android.dingtalkim.chat.msgtail.bean

import android.text.TextUtils

enum class TailTypeEnum(private val type: String) {
    ClockInTogether("clockInTogether"),
    WatermarkClockIn("watermarkClockIn"),
    GoodNews("goodNews"),
    RichText("richText");

    companion object {
        /**
         * Exact, case-sensitive match against each constant's type string; null or an unknown name
         * such as "GoodNews" returns null.
         */
        fun fromType(type: String?): TailTypeEnum? {
            if (type != null) {
                for (tailTypeEnum in values()) {
                    if (TextUtils.equals(tailTypeEnum.type, type)) {
                        return tailTypeEnum
                    }
                }
            }
            return null
        }
    }
}
