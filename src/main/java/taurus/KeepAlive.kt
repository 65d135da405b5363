/*
 * Contract for a periodic keep-alive: start, stop, and the period that AbsKeepAlive schedules in
 * seconds.
 */
package taurus

interface KeepAlive {
    fun start()
    fun stop()
    fun getPeriod(): Long
}
