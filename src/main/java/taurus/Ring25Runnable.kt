/*
 * Runs the last ring check; its result is ignored because nothing is scheduled after it.
 */
package taurus

object Ring25Runnable : Runnable {
     override fun run() {
          IncomingRingManager.uploadRingLog("ring_25")
     }
}
