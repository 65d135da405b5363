/*
 * Holds the inputs and outcome of one blank-page check. The variance benchmark, capture width
 * (default 60) and biz name are set once through Builder. markStart and recordBlankScore each
 * stamp uptime, so elapsedTime covers the span from the start of capture to the recorded score.
 */
package taurus

import android.os.SystemClock

class BlankDetectParams(val isTinyApp: Boolean, val path: String) {

    var benchmark: Int = -1
        private set
    var targetWidth: Int = 60
        private set
    private var startTime: Long = -1

    private var endTime: Long = -1

    /**
     * Meaningful only after markStart and then recordBlankScore; before that, one or both ends are
     * still the -1 sentinel.
     */
    val elapsedTime: Long
        get() = endTime - startTime
    var blankScore: Int = -1
        private set
    var bizName: String = ""
        private set

    fun markStart() {
        startTime = SystemClock.uptimeMillis()
    }

    fun recordBlankScore(score: Int) {
        endTime = SystemClock.uptimeMillis()
        blankScore = score
    }

    /**
     * Mutates a single instance in place, and build returns that same object, so any with call
     * made after build still changes it.
     */
    class Builder(isTinyApp: Boolean, path: String) {
        private val config: BlankDetectParams = BlankDetectParams(isTinyApp, path)

        fun withBenchmark(benchmark: Int): Builder {
            config.benchmark = benchmark
            return this
        }

        fun withTargetWidth(targetWidth: Int): Builder {
            config.targetWidth = targetWidth
            return this
        }

        fun withBizName(bizName: String): Builder {
            config.bizName = bizName
            return this
        }

        fun build(): BlankDetectParams {
            return config
        }

    }
}
