/*
 * Wire enum whose constants carry the ints 1 to 4. get maps an int back to its constant and
 * returns null for any other value.
 */
package com.alibaba.android.dingtalkim.chat.account.idl.model

import taurus.WireEnum

enum class CrowdSubscribeStatus(private val value: Int) : WireEnum {
    SUBSCRIBED(1),
    UNSUBSCRIBED(2),
    ACCOUNT_NOT_CONFIG(3),
    UNKNOWN(4);

    companion object {
        @JvmStatic
        operator fun get(i: Int): CrowdSubscribeStatus? {
            return when (i) {
                1 -> SUBSCRIBED
                2 -> UNSUBSCRIBED
                3 -> ACCOUNT_NOT_CONFIG
                4 -> UNKNOWN
                else -> null
            }
        }

        /**
         * 命令是否支持订阅
         */
        @JvmStatic
        fun isSupportSubscribe(status: CrowdSubscribeStatus?): Boolean {
            // Only SUBSCRIBED and UNSUBSCRIBED count, so null, ACCOUNT_NOT_CONFIG and UNKNOWN
            // return false.
            return status == SUBSCRIBED || status == UNSUBSCRIBED
        }

        /**
         * 订阅开关是否打开
         */
        @JvmStatic
        fun isSwitchOn(status: CrowdSubscribeStatus?): Boolean {
            // Anything other than UNSUBSCRIBED counts as on, including null, ACCOUNT_NOT_CONFIG
            // and UNKNOWN.
            return status != UNSUBSCRIBED
        }
    }

    override fun valueOf(): Int {
        return this.value
    }
}
