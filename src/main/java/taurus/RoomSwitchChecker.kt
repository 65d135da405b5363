/*
 * Reads boolean switches from the im config group, defaulting to true. Values for keys marked
 * constant are cached for the life of this object.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.util.RoomSwitchKey
import com.alibaba.dingtalk.launcherbase.MainModuleInterface

object RoomSwitchChecker {
    private val switchCache: MutableMap<String, Boolean> = HashMap()
    fun isSwitchOn(switchKey: RoomSwitchKey): Boolean {
        // A constant key is fetched once and then served from the cache; any other key is re-read
        // on every call.
        if (switchKey.isConstant && switchCache.containsKey(switchKey.key)) {
            return NumberUtils.toBoolean(switchCache[switchKey.key])
        }
        val value = MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im", switchKey.key, true)
        if (switchKey.isConstant) {
            switchCache[switchKey.key] = value
        }
        return value
    }
}
