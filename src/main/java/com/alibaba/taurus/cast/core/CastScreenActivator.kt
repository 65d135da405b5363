/*
 * Registers the cast entry service and a wireless-cast item in the header menu, and on Android O
 * and later creates the notification channel for the cast notification. All of this happens in
 * start, while lazyInit and stop do nothing. The channel id here must match the one
 * CastForegroundService builds its notification with.
 */
package com.alibaba.taurus.cast.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.alibaba.taurus.im.base.plugin.HeaderMenuItem

import taurus.CastEntryService
import taurus.CastScreenMenuPlugin
import taurus.CastScreenStarter
import taurus.HeaderMenuItemHolder
import taurus.R
import taurus.ServiceLifecycle
import taurus.ServiceRegistry2
import taurus.TaurusManager
import taurus.TaurusSdk

/**
 * CastScreenActivator 注册投屏入口服务和菜单入口
 */
class CastScreenActivator : ServiceLifecycle() {
    /**
     * Runs three steps in order: register the entry service, add the menu item, then create the
     * channel on API 26 and above.
     */
    override fun start(param: Map<String, Any>?) {
        //注册投屏入口服务
        TaurusSdk.registerService(CastEntryService::class.java, CastScreenStarter())
        //init add menu
        initHeaderMenuItem()

        //创建通知channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                TaurusManager.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name: CharSequence = TaurusManager.getApplication()
                .getString(R.string.cast_wireless_castscreen)
            val importance: Int = NotificationManager.IMPORTANCE_DEFAULT
            // Keep this id in step with CastForegroundService. Creating a channel whose id already
            // exists does not add a second one, so calling start again only updates its name.
            val mChannel = NotificationChannel("cast_screen_capture", name, importance)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    override fun lazyInit() {}
    override fun stop() {}

    /**
     * 无线投屏菜单入口
     */
    private fun initHeaderMenuItem() {
        // The registry may be null. The menu item is still built, but the safe call then skips
        // registering it and no menu entry appears.
        val registry: ServiceRegistry2? =
            TaurusSdk.getService(ServiceRegistry2::class.java)
        val headerMenuItem = HeaderMenuItem()
        headerMenuItem.action = CastScreenMenuPlugin()
        headerMenuItem.type = 0
        headerMenuItem.icon =
            TaurusManager.getApplication().getString(R.string.taurus_icon_conf_airplay_line)
        headerMenuItem.title =
            TaurusManager.getApplication().getString(R.string.cast_wireless_castscreen)
        headerMenuItem.trackName = "Button_clk_cast_add"
        headerMenuItem.setOrder(600)
        registry?.registerProvider(
            HeaderMenuItem::class.java,
            HeaderMenuItemHolder(headerMenuItem)
        )
    }
}
