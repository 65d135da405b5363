/*
 * Serializable holder for one log sync task. It carries a time window, a switch, custom and extra
 * strings, a log id, and network and task types whose intended values are the string constants in
 * the nested annotation classes. Defaults are zero times and id, empty strings, network "all" and
 * type "pull".
 */
package com.alibaba.taurus.android.metax.inter

import java.io.Serializable

class LogSyncData : Serializable {
    var startTime = 0L

    var endTime = 0L

    var timestamp = ""

    var logSwitch = ""

    /**
     * The annotation only marks intent. The field is a plain String, so the compiler accepts any
     * value.
     */
    @NetworkEnv
    var networkEnv = NetworkEnv.ALL

    @TaskType
    var taskType = TaskType.PULL

    var customParam = ""

    var extra = ""

    /** Allowed values for [networkEnv]. */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class NetworkEnv {
        companion object {
            const val ALL = "all"
            const val WIFI = "wifi"
            const val GSM = "gsm"
        }
    }

    /** Allowed values for [taskType]. */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class TaskType {
        companion object {
            const val PUSH = "push"
            const val PULL = "pull"
        }
    }

    var logId = 0L
}
