/*
 * Starts an optional cast module by reflection and triggers any registered CastEntryService;
 * isStarted records whether the reflective start succeeded.
 */
package taurus

object CastInterfaceManager {

  var isStarted: Boolean = false
    private set

  fun startCastModule() {
    try {
      val clazz =
          Class.forName("com.alibaba.taurus.cast.core.CastScreenActivator")
      val constructor = clazz.getDeclaredConstructor()
      val startMethod = clazz.getDeclaredMethod("start", MutableMap::class.java)
      // start takes a map and receives null here; any failure, such as the class being absent,
      // leaves isStarted false.
      startMethod.invoke(constructor.newInstance(), null)
      isStarted = true
    } catch (e: Exception) {
      CastLogger.logWithThrowable("CastInterfaceManager", "not include cast module", e)
    }

  }

  fun notifyCastService() {
    val castEntryService = TaurusSdk.getService(CastEntryService::class.java)
    castEntryService?.start()
  }

}
