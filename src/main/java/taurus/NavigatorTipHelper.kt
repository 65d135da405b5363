/*
 * Tracks whether each of five named navigator tips should still be shown, using one boolean per
 * tip in a key-value store. shouldShowTip reads the flag with a default of true, so a tip counts
 * as showable until dismissed. dismissTip writes false under the same key. Both methods build the
 * store config the same way, and the store depends on isUserMode, so a tip dismissed in one mode
 * still reads as showable in the other.
 */
package taurus

object NavigatorTipHelper {

    fun shouldShowTip(type: String, isUserMode: Boolean = true): Boolean {
        val storeFactory = TaurusSdk.getService(StoreFactory::class.java)
        val userId = SessionManager.getInstance().userId
        // In user mode the module name is prefixed with the user id (user id 42 gives
        // "42Navigator") and isolation is enabled; otherwise the shared "Navigator" module is
        // used.
        val navigatorStoreConfig = CacheConfig2.Builder()
            .setModuleName(
                if (isUserMode) {
                    "${userId}Navigator"
                } else {
                    "Navigator"
                }
            )
            .setIsolation(isUserMode)
            .build()
        // The !! throws a NullPointerException if no StoreFactory service is registered.
        val navigatorStore = storeFactory!!.create(navigatorStoreConfig)
        // Any type outside the five known keys falls to else and returns true, so it is always
        // reported as showable.
        return when(type) {
            "navigator_new_todo_tip" -> {
                navigatorStore.getBoolean("navigator_new_todo_tip", true)
            }
            "navigator_edit_tip"  -> {
                navigatorStore.getBoolean("navigator_edit_tip", true)
            }
            "navigator_edit_click_tip" -> {
                navigatorStore.getBoolean("navigator_edit_click_tip",true)
            }
            "navigator_drag_tip" -> {
                navigatorStore.getBoolean("navigator_drag_tip",true)
            }
            "navigator_data_change_close_tip" -> {
                navigatorStore.getBoolean("navigator_data_change_close_tip",true)
            }
            else -> true
        }
    }

    fun dismissTip(type: String, isUserMode: Boolean = true) {
        val storeFactory = TaurusSdk.getService(StoreFactory::class.java)
        val userId = SessionManager.getInstance().userId
        val navigatorStoreConfig = CacheConfig2.Builder()
            .setModuleName(
                if (isUserMode) {
                    "${userId}Navigator"
                } else {
                    "Navigator"
                }
            )
            .setIsolation(isUserMode)
            .build()
        // The config must match the one in shouldShowTip exactly, or the false flag lands in a
        // store that the reader never checks.
        val navigatorStore = storeFactory!!.create(navigatorStoreConfig)
        // An unknown type matches no branch, so nothing is written.
        when(type) {
            "navigator_new_todo_tip" -> {
                navigatorStore.putBoolean2("navigator_new_todo_tip", false)
            }
            "navigator_edit_tip"  -> {
                navigatorStore.putBoolean2("navigator_edit_tip", false)
            }
            "navigator_edit_click_tip" -> {
                navigatorStore.putBoolean2("navigator_edit_click_tip",false)
            }
            "navigator_drag_tip" -> {
                navigatorStore.putBoolean2("navigator_drag_tip",false)
            }
            "navigator_data_change_close_tip" -> {
                navigatorStore.putBoolean2("navigator_data_change_close_tip",false)
            }
        }

    }
}
