/*
 * Maps a toolbar left-icon animation name to its animation resource.
 */
package com.alibaba.android.dingtalkim.chat.toolbar.bean

import taurus.ResourceIds.AnimResources

enum class LeftIconAnimTypeEnum(val type:String, val animRes: Int) {
    FloatUpDown("floatUpDown", AnimResources.anim_chat_toobar_left_icon_float_updown);

    companion object {
        /**
         * Linear scan comparing type strings; null or an unknown name returns null, since no
         * constant has a null type.
         */
        fun fromType(type: String?): LeftIconAnimTypeEnum? {
            for (item in values()) {
                if (item.type == type) {
                    return item
                }
            }
            return null
        }
    }
}
