/*
 * Source-retained annotation whose companion holds the four app-type keys and maps each one to an
 * Android package name.
 */
package com.alibaba.taurus.share.interfaze

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AppType {

    companion object {

        const val WECHAT = "wechat"
        const val DINGTALK = "dingtalk"
        const val QQ = "qq"
        const val SMS = "sms"

        private val packageNameMap = mapOf(
                DINGTALK to "com.alibaba.android.rimet",
                QQ to "com.tencent.mobileqq",
                WECHAT to "com.tencent.mm",
                SMS to "com.android.mms")

        /**
         * Read-only view of the same map, for example QQ maps to "com.tencent.mobileqq".
         */
        val packageNames: Map<String, String>
            get() = packageNameMap

    }

}
