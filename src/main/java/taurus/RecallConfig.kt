/*
 * Reads msg_recall_duration from ConfigService2 as seconds, defaulting to 86400 when the service
 * or value is absent, and stores it in milliseconds.
 */
package taurus

import com.alibaba.wukong.im.context.IMModule

internal object RecallConfig {
    val recallDurationMillis: Long = (IMModule.getInstance().getService(ConfigService2::class.java)
                ?.getString("msg_recall_duration", 86400.toString())
                ?.toLong() ?: 86400L ) * 1000

    val recallHours: List<String> = listOf("0", 4L.toString(), 12L.toString(), 23L.toString())
}
