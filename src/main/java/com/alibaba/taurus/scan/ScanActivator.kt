/*
 * Adds a scan entry to the header menu and keeps the scanner's regex URL white list in step with
 * one config value. On start it registers the menu item first, then reads the value once, parses
 * it as a JSON array of strings and replaces the white list. After that, a config listener repeats
 * the same parse and replace whenever the namespace changes. Both paths go through
 * updateWhiteList, so each update replaces the whole list. stop and lazyInit do nothing.
 */
package com.alibaba.taurus.scan

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem
import taurus.ConfigMapListener
import taurus.HeaderMenuItemHolder
import taurus.ScanHelper
import taurus.ScanMenuClickListener
import taurus.ScanResources
import taurus.ServiceLifecycle
import taurus.ServiceRegistry2
import taurus.TaurusLogger
import taurus.TaurusManager
import taurus.TaurusSdk

class ScanActivator : ServiceLifecycle() {

    /**
     * Config key used both by the first read and by the change listener, always under namespace
     * "app_config".
     */
    private val key = "scan_path_white_list"

    override fun start(param: Map<String, Any>?) {
        // The menu item is registered before any config work, so it stays registered even if a
        // later step throws.
        initHeaderMenuItem()
        //白名单
        val configService = TaurusSdk.getService<ConfigService>(ConfigService::class.java)!!
        try {
            // An unset key gives the default empty string, which the check below skips, so the
            // current white list is left as it is.
            val path = configService.getConfig("app_config", key, "")
            if (path!!.isNotEmpty()) {
                // Expects a JSON array of strings; for example, a value holding two quoted
                // patterns yields a two-entry list. Malformed JSON throws, and the catch below
                // logs it without touching the list.
                val whiteList = JSON.parseArray(path, String::class.java)
                updateWhiteList(whiteList)
            }
        } catch (e: Exception) {
            TaurusLogger.errorWithThrowable("TAURUS_SCAN", "ScanActivator", "json exception", e)
        }

        // Registered after the first read, so later changes override the start-up value.
        configService.registerListener("app_config", object : ConfigMapListener {
            override fun onConfigChanged(namespace: String?, map: Map<String, String>?) {
                if (TextUtils.equals(namespace, "app_config")) {
                    val string = map!![key]
                    // A missing or empty value only logs a warning, and the previous white list
                    // stays in effect.
                    if (!TextUtils.isEmpty(string)) {
                        try {
                            val whiteList = JSON.parseArray(string, String::class.java)
                            updateWhiteList(whiteList)
                        } catch (e: Exception) {
                            TaurusLogger.errorWithThrowable("TAURUS_SCAN", "ScanActivator", "json exception", e)
                        }

                    } else {
                        TaurusLogger.warn("TAURUS_SCAN", "ScanActivator", "configs.get(scan_path_white_list) empty")
                    }
                }
            }
        })
    }

    override fun stop() {

    }

    override fun lazyInit() {

    }

    //更新白名单
    private fun updateWhiteList(whiteList: List<String>) {
        // The list is cleared before the new entries are added, so the new list replaces the old
        // one. A JSON value of "[]" therefore leaves an empty white list.
        TaurusLogger.info("TAURUS_SCAN", "ScanActivator", "whitelist=$whiteList")
        ScanHelper.clearRegexWhiteList()
        ScanHelper.addRegexWhiteList(whiteList)
    }

    private fun initHeaderMenuItem() {
        //注册菜单项
        val registry = TaurusSdk.getService<ServiceRegistry2>(ServiceRegistry2::class.java)

        val item = HeaderMenuItem()
        item.type = 0
        item.icon = TaurusManager.getApplication().getString(ScanResources.StringResources.taurus_icon_scan)
        item.title = TaurusManager.getApplication().getString(ScanResources.StringResources.home_menu_qr_scan)
        item.trackName = "Button-addbutton_qrscan"
        item.clickListener = ScanMenuClickListener()
        item.setOrder(100)

        // If no registry service is found, the item is not registered and nothing reports it.
        registry?.registerProvider(HeaderMenuItem::class.java, HeaderMenuItemHolder(item))
    }


}
