/*
 * A network switch manager whose Bifrost wake-lock switch is read from the
 * "enable_bifrost_use_wakelock" config key and defaults to false.
 */
package taurus

import com.dingtalk.mobile.common.amnetcore.DftAmnetSwitchManager

/**
 * [TaurusNote] WakeLockSwitchManager
 */
class WakeLockSwitchManager : DftAmnetSwitchManager() {

  override fun enableBifrostUseWakeLock(): Boolean {
    return AppConfig2.getBoolean("enable_bifrost_use_wakelock", false)
  }

}
