/*
 * Tracks named join-meeting stages in a lock-guarded map, timing each one from its latest start to
 * its end, and publishes a summary. recordProgress stores a record only on a start event and
 * updates existing ones later, except for three stages kept at their first occurrence.
 * printJoinProcess sorts the records by first start time and reports them both as a meetingStage
 * event and through SdkLogger.commitMeetingStages. For the meetingJoin phase it adds a warning for
 * negative or large durations. Time spent waiting is subtracted from the overall stage duration,
 * and reset clears records and wait state but keeps counts and exitWaitTime.
 */
package com.obravex.meeting.impl.loggor

import com.alibaba.fastjson.JSON
import com.obravex.meeting.api.utils.AMSDKProguardKeep
import com.obravex.meeting.impl.utils.json
import taurus.SdkLogger
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedList

/**
 * Record progress info of join meeting
 */
internal class AMSDKProgressRecorder {
    companion object {
        private const val TAG = "ProgressRecorder"
    }

    /**
     * Guards records in recordProgress, printJoinProcess and reset; hasRecord, countProgress and
     * the wait methods touch their fields without it.
     */
    private val lock = Any()
    /**
     * Zero means nothing has been recorded since construction or the last reset.
     */
    private var firstRecordTime = 0L
    private var records: HashMap<String, ProgressRecord>? = null
    private var countsMap: HashMap<String, Int>? = null

    private var waitStartTime = 0L
    private var waitDuration = 0L
    private var exitWaitTime = 0L

    private var enabled = true

    /**
     * Returns false while the map has not yet been created.
     */
    fun hasRecord(progress: String): Boolean {
        return records?.containsKey(progress) == true
    }

    fun startWaiting() {
        waitStartTime = System.currentTimeMillis()
    }

    fun calculateWaitDuration() {
        // Example: waitStartTime 10_000 and now 12_500 give 2_500; if startWaiting was never
        // called, the result is 0.
        waitDuration = if (waitStartTime > 0) {
            System.currentTimeMillis() - waitStartTime
        } else {
            0
        }
    }

    fun exitWaiting() {
        exitWaitTime = System.currentTimeMillis()
    }

    fun enableRecord(enable: Boolean) {
        SdkLogger.debug(TAG) { "enableRecord $enable" }
        enabled = enable
    }

    private fun getStageDuration(joinEndTime: Long, lastRecord: ProgressRecord?): Long {
        // The start is the latest start of the last-sorted record when that record is
        // meeting.ui.startJoin, otherwise exitWaitTime. Example: join end 20_000, start 15_000 and
        // wait 2_000 give 3_000.
        var startTime = lastRecord?.takeIf { it.name == "meeting.ui.startJoin" }?.curStartTime ?: exitWaitTime
        return joinEndTime - startTime - waitDuration
    }

    fun recordProgress(progress: String, time: Long, isStart: Boolean, result: Boolean, extra: Map<String, String>?) {
        if (!enabled) {
            return
        }

        // The first record after construction or reset zeroes the wait state, so a wait begun
        // before it is discarded.
        if (firstRecordTime == 0L) {
            firstRecordTime = System.currentTimeMillis()
            waitStartTime = 0L
            waitDuration = 0L
        }

        synchronized(lock) {
            if (records == null) {
                records = HashMap()
            }
            val record = records?.get(progress)
            // An end event for an unknown stage is logged but not stored, because records are
            // created only on a start.
            if (record == null) {
                if (isStart) {
                    records?.put(progress, ProgressRecord(progress, time, result = result, extra = extra, duration = 0L))
                }
                SdkLogger.meetingKeyEvent(progress, isStart, time, result, extra)
            } else {
                // For an existing record of a first-occurrence-only stage, the call is neither
                // applied nor logged.
                if (shouldRecord(progress)) {
                    record.updateRecord(isStart, time, result, extra)
                    SdkLogger.meetingKeyEvent(progress, isStart, time, result, extra)
                }
            }
        }
    }

    // These stages are only recorded on their first occurrence
    private fun shouldRecord(progress: String): Boolean {
        return if (progress == "meeting.meetingSignaling"
                || progress == "meeting.memberList"
                || progress == "meeting.iceConnect") {
            false
        } else {
            true
        }
    }

    fun countProgress(progress: String) {
        if (!enabled) {
            return
        }

        if (countsMap == null) {
            countsMap = HashMap()
        }

        // Remove then put with oldValue + 1 increments the count: the first call stores 1, the
        // second stores 2.
        if (countsMap?.containsKey(progress) == true) {
            val oldValue = countsMap?.remove(progress) ?: 0
            countsMap?.put(progress, oldValue + 1)
        } else {
            countsMap?.put(progress, 1)
        }
    }

    fun printJoinProcess(phase: String, meetingJoinTime: Long) {
        synchronized(lock) {
            SdkLogger.debug(TAG) { "check and print join process $phase"}
            // With no records, nothing is reported at all.
            val totalRecord = records ?: return
            if (totalRecord.isEmpty()) {
                return
            }

            val timeList = LinkedList<ProgressRecord>()
            var maxDuration: Long = 0
            var minDuration: Long = 0
            var maxStep = ""
            // Both bounds start at 0, so minDuration drops below 0 only for a negative duration.
            // maxStep becomes the last key in map order that reaches the running maximum, so if
            // every duration is 0 it is simply the last key visited.
            totalRecord.entries.forEach {
                timeList.add(it.value)
                maxDuration = maxDuration.coerceAtLeast(it.value.duration)
                if (maxDuration == it.value.duration) {
                    maxStep = it.key
                }
                minDuration = minDuration.coerceAtMost(it.value.duration)
            }

            // Ascending by first start, so the last entry is the stage that started latest.
            Collections.sort(timeList, RecordStartComparator())

            val lastRecord = timeList.last()
            var stageDuration = getStageDuration(meetingJoinTime, lastRecord)
            // Wall time since the join; it is only reported for phases other than meetingJoin.
            var meetingDuration = System.currentTimeMillis() - meetingJoinTime

            val map = hashMapOf(
                "stages" to json {
                    put("duration", stageDuration)
                    put("stages", timeList)
                }.toJSONString(),
                "event" to phase,
                "maxProgress" to maxStep,
                "maxDuration" to maxDuration.toString()
            )
            if (phase != "meetingJoin") {
                map["meetingDuration"] = "$meetingDuration"
            }

            AMSDKMonitor.event(
                module = "conference",
                event = "meetingStage",
                params = map
            )

            val additionInfo = HashMap<String, String>()
            additionInfo["duration"] = "$stageDuration"
            additionInfo["stages"] = JSON.toJSONString(timeList)
            SdkLogger.commitMeetingStages(phase, additionInfo)

            // 仅对meetingJoin进行最大最小耗时统计
            if (phase != "meetingJoin") {
                return
            }

            // 对最大耗时及异常耗时进行上报
            if (minDuration < 0) {
                SdkLogger.debug(TAG) { "less zero duration warn:$minDuration" }
                AMSDKMonitor.event(
                    module = "conference",
                    event = "minDurationWarn",
                    params = mapOf(
                        "duration" to "$minDuration"
                    )
                )
            } else {
                // A negative minimum takes precedence, so no large-duration warning is sent in
                // that case even when maxDuration exceeds 900.
                if (maxDuration > 900) {
                    SdkLogger.debug(TAG) { "large duration warn:$maxDuration" }
                    AMSDKMonitor.event(
                        module = "conference",
                        event = "largeDurationWarn",
                        params = mapOf(
                            "duration" to "$maxDuration"
                        )
                    )
                }
            }
        }
    }

    fun reset() {
        synchronized(lock) {
            records?.clear()
            firstRecordTime = 0
            waitDuration = 0L
            waitStartTime = 0L
        }
    }

    class ProgressRecord(
        val name: String,
        val start: Long,
        var result: Boolean? = null,
        var extra: Map<String, String>? = null,
        var duration: Long,
        var retryTimes: Int = 0,
        @Transient var curStartTime: Long = start
    ): AMSDKProguardKeep {

        /**
         * Example: start at 1_000, retry start at 4_000, end at 4_600 gives retryTimes 1 and
         * duration 600, because duration is measured from the latest start.
         */
        fun updateRecord(isStart: Boolean, timeInMills: Long, result: Boolean, extra: Map<String, String>?) {
            if (isStart) {
                retryTimes += 1
                curStartTime = timeInMills
                this.extra = extra
            } else {
                duration = timeInMills - curStartTime
                this.result = result
                if (null != extra) {
                    // On an end event, the new extras are merged over the old ones, with
                    // same-named keys taking the new value. A HashMap is updated in place, and any
                    // other map type is copied into a new HashMap first.
                    if (this.extra is HashMap<String, String>) {
                        (this.extra as HashMap<String, String>).putAll(extra)
                    } else {
                        if (null != this.extra) {
                            val combineExtra = HashMap<String, String>()
                            combineExtra.putAll(this.extra!!)
                            combineExtra.putAll(extra)
                            this.extra = combineExtra
                        } else {
                            this.extra = extra
                        }
                    }
                }
            }
        }
    }

    private class RecordStartComparator: Comparator<ProgressRecord> {
        override fun compare(o1: ProgressRecord?, o2: ProgressRecord?): Int {
            return compareStart(o1, o2)
        }

        fun compareStart(record0: ProgressRecord?, record1: ProgressRecord?): Int {
            // Equal references give 0 and null sorts first. Records with the same start also give
            // 0, so the stable sort keeps their map iteration order.
            if (record0 == record1) {
                return 0
            }
            if (null == record0) {
                return -1
            }
            if (null == record1) {
                return 1
            }
            val start0 = record0.start
            val start1 = record1.start
            return when {
                start0 < start1 -> {
                    -1
                }
                start0 == start1 -> {
                    0
                }
                else -> {
                    1
                }
            }
        }
    }
}
