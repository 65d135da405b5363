/*
 * Tracks one cast attempt as a numeric status. startConnecting moves 0 or 4 to 2, markConnected
 * moves 2 to 1, and reset returns to 0 and clears the code. A state built with the no-argument
 * constructor starts at 4.
 */
package taurus

import android.os.SystemClock

class CastState {

  var status: Int = 0
    private set

  private var castCode: String? = null
  private var lastChangeTime: Long = 0

  constructor(mStatus: Int, castCode: String) {
    this.status = mStatus
    this.castCode = castCode
  }

  constructor() {
    this.status = 4
  }

  fun startConnecting(castCode: String?) {
    if (status == 0 || status == 4) {
      status = 2
      this.castCode = castCode
    }
  }

  fun markConnected() {
    if (status == 2) {
      status = 1
      lastChangeTime = SystemClock.elapsedRealtime()
    }
  }

  fun isConnecting(): Boolean {
    return this.status == 2
  }

  fun isConnected(): Boolean {
    return this.status == 1
  }

  fun reset() {
    status = 0
    castCode = null
  }

  companion object {
  }

}
