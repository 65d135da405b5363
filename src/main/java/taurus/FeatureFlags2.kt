/*
 * Lazily created singleton holding cache, logging and ready flags, of which only ready is
 * readable, through isReady.
 */
package taurus

class FeatureFlags2 {
  private var enableCache = true
  private var enableLogging = true
  private var ready = false

  fun isReady(): Boolean {
    return ready
  }

  companion object Factory {
    private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED){FeatureFlags2()}
    fun getInstance(): FeatureFlags2 {
      return instanceLazy.value
    }
  }
}
