/*
 * Stops the incoming ring when the timer posted by startVibrateWithRing expires.
 */
package taurus

object StopVibrateRunnable: Runnable {
    override fun run() {
        IncomingRingManager.stopIncomingVibrate()
    }
}
