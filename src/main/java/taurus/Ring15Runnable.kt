/*
 * Runs the 15-second ring check and, only if its upload succeeded, posts the 25-second check ten
 * seconds later.
 */
package taurus

import com.alibaba.dinggov.util.ThreadPool

object Ring15Runnable : Runnable {
     override fun run() {
          if (IncomingRingManager.uploadRingLog("ring_15")) {
               ThreadPool.getMainHandler().postDelayed(IncomingRingManager.getRing25Runnable(), 10000)
          }
     }
}
