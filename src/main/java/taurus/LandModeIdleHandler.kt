/*
 * Runs once when the main thread's queue goes idle: on a pad whose per-account flag is still true,
 * it turns on auto-landscape, reorients a HomeActivity and then stores false, so the switch
 * happens once per account.
 */
package taurus

import android.os.MessageQueue
import android.support.v4.app.FragmentActivity

import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.taurus.activity.HomeActivity

/**
 * LandModeIdleHandler 大屏设备空闲检查处理器，用于在主线程空闲时检查并设置平板设备为横屏模式
 */
internal class LandModeIdleHandler(private val activity: FragmentActivity) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        val store = TaurusSdk.getService(StoreFactory::class.java)!!.create(CacheConfig2.Builder().build())
        val accountName = SessionManager.getInstance().userId
        // The key is the fixed prefix plus the user id, so each account has its own flag; an
        // account with no stored value reads as true.
        val isPortrait = store.getBoolean("taurus_setting_land_mode" + accountName, true)
        if (DeviceUtil.isPad(activity) && isPortrait) {
            //竖屏修改为横屏
            DeviceUtil3.setAutoLandscape(true)
            DeviceUtil3.setAutoLandscape(activity, true)
            //设置横屏模式
            if (activity is HomeActivity) {
                activity.setActivityOrientationNew(activity)
            }
            store.putBoolean2("taurus_setting_land_mode" + accountName, false)
        }
        // Returning false removes this handler from the queue after its single run.
        return false
    }


}
