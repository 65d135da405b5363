/*
 * Starts the EMAS adapter with tlog, APM and crash reporting, but only when the app key, app
 * secret and RSA public key settings are all non-empty; otherwise init does nothing. init builds
 * an EmasConfig from settings, the package version name plus a BUILD_ID from manifest meta-data,
 * and a stored or session-derived user nick. It then sets the hosts and debug mode before calling
 * start. After start it registers a login listener. On first-mode EventMessages that listener sets
 * the nick on the adapter and saves it to the "Emas" preferences, which the next init reads back.
 */
package com.alibaba.taurus.android.emas

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.content.pm.PackageManager
import android.text.TextUtils
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.ha.adapter.Plugin
import taurus.EmasAdapter
import taurus.EmasConfig
import taurus.EmasStorageConfig
import taurus.EventListener2
import taurus.EventMessage
import taurus.SessionManager
import taurus.SettingUtil
import taurus.TaurusManager
import taurus.TaurusResources
import taurus.TaurusSdk

class EmasServiceProvider : IProvider {
    override fun init(context: Context){
        // The app key is checked twice. This outer check skips all work when it is empty, and the
        // inner check also requires the secret and the RSA key. Everything through the listener
        // registration sits inside both checks.
        if (!TextUtils.isEmpty(SettingUtil.getString(TaurusResources.StringIds.emas_appkey))){
            val config = EmasConfig()
            config.appKey = SettingUtil.getString(TaurusResources.StringIds.emas_appkey)
            config.appSecret = SettingUtil.getString(TaurusResources.StringIds.emas_app_secret)
            config.rsaPublicKey = SettingUtil.getString(TaurusResources.StringIds.emas_rsa_public_key)
            if (!TextUtils.isEmpty(config.appKey) && !TextUtils.isEmpty(config.appSecret) && !TextUtils.isEmpty(config.rsaPublicKey)) {
                // The base version is the package versionName, or "unknown" if the lookup throws.
                config.appVersion = getAppVersion(TaurusManager.getApplication())

                var version: String? = "dev"
                try {
                    val pm = TaurusManager.getApplication().packageManager
                    val appInfo = pm.getApplicationInfo(
                            TaurusManager.getApplication().packageName,
                            PackageManager.GET_META_DATA
                    )
                    // A non-empty string BUILD_ID wins. Otherwise the key is read as an int with
                    // default 0, so a numeric meta-data value gives its digits and an absent key
                    // gives "0". If metaData itself is null, the call throws and the catch below
                    // applies.
                    version =
                            appInfo.metaData.getString("BUILD_ID").run {
                                if(TextUtils.isEmpty(this)){
                                    appInfo.metaData.getInt("BUILD_ID", 0).toString()
                                }else{
                                    this
                                }
                            }
                } catch (e: Exception) {
                    // the build id stays "dev" when it can't be read
                }
                if(TaurusManager.isDebug()) {
                    config.appVersion += "." + version
                }else{
                    config.appVersion += "($version)"
                }

                // A nick saved by LoginMessageListener on an earlier run takes priority. Failing
                // that, the current session user's accountId is used, and an empty string if there
                // is no user.
                val sharedPreferences = TaurusManager.getApplication().getSharedPreferences("Emas", MODE_PRIVATE)
                config.userNick = sharedPreferences.getString("UserNick", "")
                if (TextUtils.isEmpty(config.userNick)) {
                    config.userNick = if (SessionManager.getInstance().currentUser != null) SessionManager.getInstance().currentUser.accountId else ""
                }
                // The channel is a fixed value here, not read from settings.
                config.channel = "600000"
                config.context = TaurusManager.getApplication()
                config.application = TaurusManager.getApplication()
                config.featureEnabled = false
                // Plugins are chosen before start, and network monitoring is removed explicitly.
                EmasAdapter.getInstance().addPlugin(Plugin.tlog)
                EmasAdapter.getInstance().addPlugin(Plugin.apm)
                EmasAdapter.getInstance().addPlugin(Plugin.crashreporter)
                EmasAdapter.getInstance().removePlugin(Plugin.networkmonitor)

                // The same host setting goes to both the adapter and the storage config, and these
                // must be set before start is called.
                EmasAdapter.getInstance().setHost(SettingUtil.getString(TaurusResources.StringIds.emas_host))
            EmasStorageConfig.setHost(SettingUtil.getString(TaurusResources.StringIds.emas_host))
            EmasStorageConfig.setOssBucket(SettingUtil.getString(TaurusResources.StringIds.emas_oss_bucket))
            EmasAdapter.getInstance().setDebug(TaurusManager.isDebug())
            EmasAdapter.getInstance().start(config)
            //emas登录监听
            TaurusSdk.addEventListener(EventMessage::class.java,LoginMessageListener)
        }}
    }

    /**
     * Only messages whose code is MODE_FIRST are acted on; all other codes are ignored.
     */
    private object LoginMessageListener : EventListener2<EventMessage> {
        override fun onMessage(event: EventMessage) {
            handleLoginMessage(event)
        }

        fun handleLoginMessage(msg: EventMessage) {
            if (msg.code == EventMessage.MODE_FIRST) {
                // A non-empty message text is appended after a caret, so account id 42 with text
                // "pad" gives "42^pad"; null or empty text adds nothing. The same string goes to
                // the adapter now and to preferences so the next init starts with it.
                val mark = msg.text.let {
                    if (it.isNullOrEmpty()) "" else "^${it}"}
                EmasAdapter.getInstance().setUserNick(SessionManager.getInstance().getCurrentUser().accountId.toString() + mark)
                val sharedPreferences = TaurusManager.getApplication().getSharedPreferences("Emas", MODE_PRIVATE)
                sharedPreferences.edit()
                    .putString("UserNick", SessionManager.getInstance().getCurrentUser().accountId.toString() + mark)
                    .apply()
            }
        }
    }

    @Synchronized
    fun getAppVersion(context: Context): String? {
        return try {
            val pi = context.packageManager.getPackageInfo(context.packageName, 0)
            pi.versionName
        } catch (e: Exception) {
            "unknown"
        }
    }

    companion object
}
