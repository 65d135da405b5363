/*
 * Looks up the ClassroomLauncher service through ServiceLocator and returns whatever that lookup
 * yields.
 */
package taurus

object ServiceLocator3 {
  fun getService(): ClassroomLauncher {
    return ServiceLocator.getInstance().getService(
      ClassroomLauncher::class.java
    )
  }
}
