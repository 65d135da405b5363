/*
 * A settings screen where onCreate hooks each row to a stored preference, a remote flag or a
 * service. Some rows only open routed pages. Switch rows read their current value from
 * SettingsManager, PreferenceUtil, DeviceUtil3 or the meeting module and write it back on click.
 * Whether several rows are shown depends on keys in the ConfigService "app_config" group, with
 * fixed fallbacks when that service is absent. The repair row asks for confirmation, runs
 * cleanDingSecret off the main thread, then logs out and schedules CacheCleaner.clean, while
 * closeConfirmed decides whether the suggestions switch is put back after its close dialog.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.android.dingtalkbase.widgets.VoiceModeManager
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.MyAlertDialog
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.DeviceUtil
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.avmeeting.api.MeetingModuleInterface
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.networkdiagnostic.service.DiagnosisService
import com.alibaba.taurus.uikit.widget.dialog.TaurusAppcompatDialog
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem

import taurus.AccountInfo2
import taurus.CacheCleaner
import taurus.CastServiceController
import taurus.DSecretInterfaceManager
import taurus.DeviceUtil3
import taurus.AppContext2
import taurus.DiskService2
import io.reactivex.disposables.Disposable
import taurus.MainScheduler
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import taurus.PreferenceUtil
import taurus.R
import taurus.Refresher
import taurus.Router
import taurus.SchedulerProvider
import taurus.SessionManager
import taurus.SettingUtil
import taurus.SettingsManager
import taurus.StringStore
import taurus.TaurusLog4
import taurus.TaurusManager
import taurus.TaurusSdk

/**
 * 通用-Activity
 *
 *
 * 清除缓存等配置项
 */
class CommonActivity : BaseActionBarActivity<Refresher>() {

    private val logTag = "CommonActivity"

    /**
     * Assigned only by initSuggestions, and only when the account service is enabled. The dismiss
     * listener in showSuggestionsCloseDialog can only be reached from that row's click, so the
     * field is set by the time it is read.
     */
    private lateinit var suggestionsSettingItem: SettingItemView

    /**
     * These three keys are looked up in the "app_config" group of ConfigService.
     */
    private val padAutoLandscapeEnableKey = "pad_auto_landscape_enable"
    private val phoneAutoLandscapeEnableKey = "phone_auto_landscape_enable"
    private val voicePlaySettingVisibleKey = "voice_play_setting_visible"
    /**
     * Combined with the user's uid in getVoicePlayKey, so each account keeps its own earpiece
     * switch.
     */
    private val earpieceSwitchPrefix = "voice_play_setting_earpiece_switch"
    /**
     * Started before the repair work and stopped in both onError and onComplete of executeFixAll.
     */
    val fixAllProgress: CastServiceController? = CastServiceController()
    //修复安全模块开关Key
    private val securityRepairKey = "security_repair"
    /**
     * 弹窗确定关闭
     */
    var closeConfirmed: Boolean = false



    override fun getLayoutId(): Int = R.layout.activity_common

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.btn_goto_clear).setOnClickListener { Router.getInstance().build("/setting/cache_clean.html").navigation() }
        setTitle(getString(R.string.user_common))

        initFixAll()
        initLanguageSetting()
        findViewById<View>(R.id.btn_font_setting).setOnClickListener { Router.getInstance().build("/setting/setting_font.html").navigation(this@CommonActivity) }

        // This code only makes the row visible; otherwise it keeps the visibility set by the
        // layout.
        if (SettingsManager.isBurnChatEnabled()) {
            findViewById<View>(R.id.btn_burn_setting).visibility = View.VISIBLE
            findViewById<View>(R.id.btn_burn_setting).setOnClickListener { Router.getInstance().build("/setting/burn_chat.html").navigation(this@CommonActivity) }
        }
        val service = TaurusSdk.getService(DiagnosisService::class.java)
        if (service != null && service.isRunning) {
            findViewById<View>(R.id.btn_diagnosis).visibility = View.VISIBLE
            // The listener looks the service up again when clicked, so a click does nothing if no
            // DiagnosisService is registered at that moment.
            findViewById<View>(R.id.btn_diagnosis).setOnClickListener {
                TaurusSdk.getService(DiagnosisService::class.java)
                        ?.startDiagnosis(this@CommonActivity)
            }
        }

        val efficientSetting = findViewById<SettingItemView>(R.id.btn_efficient_mode_setting)
        // The listener copies the switch's isChecked into SettingsManager; the starting state
        // comes from isEfficientModeOpen below.
        efficientSetting.setBtnOnClickListener {
            if (efficientSetting.isChecked) {
                SettingsManager.enableEfficientMode()
            } else {
                SettingsManager.disableEfficientMode()
            }
        }
        efficientSetting.setBtnChecked(SettingsManager.isEfficientModeOpen())

        initSuggestions()
        initAutoLandscape()
        initVoiceCallOptimize()
        initVoicePlaySetting()
    }

    /**
     * The row is shown only when the module is available and getImpl reports device support. On
     * either early return it keeps its layout visibility.
     */
    private fun initVoiceCallOptimize() {
        val btnVoiceCallOptimize = findViewById<SettingItemView>(R.id.btn_voice_call_optimize_setting)
        if (!MeetingModuleInterface.isModuleAvailable()) {
            return
        }
        val meetingModule = MeetingModuleInterface.getImpl()
        if (meetingModule == null || !meetingModule.isDeviceSupported()) {
            return
        }
        btnVoiceCallOptimize?.visibility = View.VISIBLE
        // getImpl is called again for each use, so a null implementation shows the switch
        // unchecked and makes clicks do nothing.
        btnVoiceCallOptimize.setBtnChecked(MeetingModuleInterface.getImpl()?.isMultiPathAudioEnabled() ?: false)
        btnVoiceCallOptimize.setBtnOnClickListener {
            MeetingModuleInterface.getImpl()?.setMultiPathAudioEnabled(btnVoiceCallOptimize.isChecked)
        }
    }

    /**
     * 声音播放设置
     * 获取该App是否暴露 听筒/扬声器 设置 -> 是否设置默认为听筒
     * VoiceModeManager
     */
    private fun initVoicePlaySetting() {
        // While the row is visible, the stored value is pushed into VoiceModeManager every time
        // the screen opens, so the saved mode matches the switch before any click. While the row
        // is hidden, the mode is forced to Speaker.
        val btnVoicePlay = findViewById<SettingItemView>(R.id.btn_voice_play_setting)
        if (isVoicePlaySettingOpen()) {
            btnVoicePlay?.visibility = View.VISIBLE
            // The value is stored per user and defaults to false, meaning Speaker.
            val isVoiceEarpiece = PreferenceUtil.getBoolean(getVoicePlayKey(), false)
            if (isVoiceEarpiece) {
                VoiceModeManager.saveMode(applicationContext, VoiceModeManager.VoiceMode.EarPhone)
            } else {
                VoiceModeManager.saveMode(applicationContext, VoiceModeManager.VoiceMode.Speaker)
            }
            btnVoicePlay.setBtnChecked(isVoiceEarpiece)
            //开关设置点击事件
            btnVoicePlay.setBtnOnClickListener {
                val key = getVoicePlayKey()
                PreferenceUtil.setBoolean(key, btnVoicePlay.isChecked)
                if (btnVoicePlay.isChecked) {
                    VoiceModeManager.saveMode(applicationContext, VoiceModeManager.VoiceMode.EarPhone)
                } else {
                    VoiceModeManager.saveMode(applicationContext, VoiceModeManager.VoiceMode.Speaker)
                }
                TaurusLog4.logVerbose(logTag, "VoiceMode = ${VoiceModeManager.loadMode(applicationContext)}")
            }
        } else {
            VoiceModeManager.saveMode(applicationContext, VoiceModeManager.VoiceMode.Speaker)
            btnVoicePlay?.visibility = View.GONE
        }
    }

    /**
     * For example, uid 42 gives the key "voice_play_setting_earpiece_switch42".
     */
    private fun getVoicePlayKey(): String {
        return "$earpieceSwitchPrefix${AppContext2.getInstance().appDelegate.uid}"
    }

    private fun initLanguageSetting() {
        // This local resource flag alone decides whether the language row appears; no remote
        // config is consulted.
        val enableMultiLanguage = SettingUtil.getBoolean(R.string.enable_multi_language, false)
        if (!enableMultiLanguage) {
            val btnLanguage = findViewById<CommonSettingItem>(R.id.btn_language)
            btnLanguage.visibility = View.GONE
        } else {
            val btnLanguage = findViewById<CommonSettingItem>(R.id.btn_language)
            btnLanguage.visibility = View.VISIBLE
            findViewById<CommonSettingItem>(R.id.btn_language).setOnClickListener {
                Router.getInstance().build("/setting/change_language.html").navigation()
            }
        }
    }

    private fun initSuggestions() {
        val accountService = TaurusSdk.getService(AccountInfo2::class.java)
        if (accountService != null && accountService.isAccountEnabled(this)) {
            findViewById<SettingItemView>(R.id.btn_suggestions).visibility = View.VISIBLE
            suggestionsSettingItem = findViewById<View>(R.id.btn_suggestions) as SettingItemView
            suggestionsSettingItem.setBtnChecked(SettingsManager.isSuggestionsOpen())
            suggestionsSettingItem.setBtnOnClickListener { setSuggestionsOpen(suggestionsSettingItem.isChecked) }

            // A null account name becomes "", so the row keeps its layout title unless the name is
            // non-empty. For a non-empty name, the name is prefixed to the home_floating_item
            // string.
            var title: String? = accountService.accountName
            if (title == null) {
                title = ""
            }
            if (!TextUtils.isEmpty(title)) {
                findViewById<SettingItemView>(R.id.btn_suggestions).setTextTitlePrimary(title + resources.getString(R.string.home_floating_item))
            }
            TaurusLog4.logError(logTag, "SuggestionsBtn is show")
        } else {
            findViewById<SettingItemView>(R.id.btn_suggestions).visibility = View.GONE
            TaurusLog4.logError(logTag, "SuggestionsBtn not show")
        }
    }

    /**
     * 自动横屏
     */
    private fun initAutoLandscape() {
        // With no ConfigService, tablets show the row and phones hide it. With the service, each
        // flag is parsed from a string that defaults to "false", and parseBoolean gives true only
        // for "true" in any letter case.
        val btnAutoLandscape = findViewById<SettingItemView>(R.id.btn_open_auto_landscape)
        var isPadLandscapeEnable = true
        var isPhoneLandscapeEnable = false
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            isPadLandscapeEnable = java.lang.Boolean.parseBoolean(configService.getString("app_config", padAutoLandscapeEnableKey, "false"))
            isPhoneLandscapeEnable = java.lang.Boolean.parseBoolean(configService.getString("app_config", phoneAutoLandscapeEnableKey, "false"))
        }
        if (DeviceUtil.isPad(this)) {
            if (isPadLandscapeEnable) {
                btnAutoLandscape.visibility = View.VISIBLE
            } else {
                btnAutoLandscape.visibility = View.GONE
                // The row is hidden here, and auto-landscape is also switched off through both
                // overloads, so a value enabled earlier cannot stay active.
                DeviceUtil3.setAutoLandscape(false)
                DeviceUtil3.setAutoLandscape(this@CommonActivity, false)
            }
        } else if (isPhoneLandscapeEnable) {
            btnAutoLandscape.visibility = View.VISIBLE
        } else {
            btnAutoLandscape.visibility = View.GONE
            DeviceUtil3.setAutoLandscape(false)
            DeviceUtil3.setAutoLandscape(this@CommonActivity, false)
        }
        // Clicking applies the new value through both overloads and then re-applies this
        // activity's orientation.
        btnAutoLandscape.setBtnOnClickListener {
            DeviceUtil3.setAutoLandscape(btnAutoLandscape.isChecked)
            DeviceUtil3.setAutoLandscape(this@CommonActivity, btnAutoLandscape.isChecked)
            setActivityOrientationNew(this@CommonActivity)
        }
        btnAutoLandscape.setBtnChecked(DeviceUtil3.isAutoLandscape(this))
    }

    fun getLogTag(): String {
        return logTag
    }

    /** 异常修复页面  */
    private fun initFixAll() {
        // The click handler is attached whether or not the row ends up visible.
        val btnFixAll = findViewById<View>(R.id.btn_fix_all)
        btnFixAll.setOnClickListener {
            val builder = MyAlertDialog.Builder(this@CommonActivity)
                builder.setMessage(getString(R.string.user_fix_all_tips))
                builder.setPositiveButton(getString(R.string.user_go_on)) { _, _ -> executeFixAll() }
                builder.setNegativeButton(getString(R.string.user_cancel), null)
                builder
                    .create().show()
        }
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // The local default comes from DSecretInterfaceManager and is also used as the remote
        // default. Only the exact strings "true" or "false" override it. For example, a remote
        // "FALSE" matches neither, so the local value stays.
        var isFixAllBtnShow = DSecretInterfaceManager.getInstance().isEnabled()
        if (configService != null) {
            val remoteEnableFixAll = configService.getString("app_config", securityRepairKey, isFixAllBtnShow.toString())
            TaurusLog4.logVerbose(logTag, "remoteEnableFixAll = $remoteEnableFixAll")
            if (false.toString() == remoteEnableFixAll) {
                isFixAllBtnShow = false
            } else if (true.toString() == remoteEnableFixAll) {
                isFixAllBtnShow = true
            }
        }
        //如果关闭，则修复按钮不展示了
        btnFixAll.visibility = if (isFixAllBtnShow) View.VISIBLE else View.GONE
    }

    /** 清理密钥，完成后退出登录  */
    private fun executeFixAll() {
        // cleanDingSecret runs on the io scheduler and the result comes back on the main
        // scheduler. The emitted boolean is ignored, so onComplete logs out whether the cleanup
        // returned true or false.
        fixAllProgress?.start(this@CommonActivity, null)
        Observable.create { emitter: ObservableEmitter<Boolean> ->
            emitter.onNext(cleanDingSecret())
            emitter.onComplete()
        }
            .subscribeOn(SchedulerProvider.io())
            .observeOn(MainScheduler.main())
            .subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Boolean) {}

                override fun onError(e: Throwable) {
                    TaurusLog4.logError(logTag, "fixAll onError = $e")
                    fixAllProgress?.stop()
                }

                override fun onComplete() {
                    TaurusLog4.logError(logTag, "fixAll onComplete，then close")
                    fixAllProgress?.stop()
                    ToastUtil.showToast(TaurusManager.getApplication(),
                        resources.getString(R.string.user_fixed_restart))
                    //退出登录
                    SessionManager.getInstance().logout()
                    // CacheCleaner.clean is posted 1000 ms after logout is called instead of
                    // running at once.
                    ThreadPool.getMainHandler().postDelayed({ CacheCleaner.clean() }, 1000)
                }
            })
    }

    /**
     * 清理钉盾密钥
     *
     * @return success
     */
    private fun cleanDingSecret(): Boolean {
        // The result is false only when an exception is thrown. If StringStore or DiskService2 is
        // not registered, its step is skipped and the result is still true.
        var result = false
        try {
            TaurusLog4.logError(logTag, "clearDingSecret start")
            val stringStore = TaurusSdk.getService(StringStore::class.java)
            if (stringStore != null) {
                stringStore.remove("SDT_key_info")
            }
            val disk = TaurusSdk.getService(DiskService2::class.java)
            if (disk != null) {
                disk.isOffline()
            }
            result = true
        } catch (e: Exception) {
            TaurusLog4.logThrowable(logTag, "cleanDingSecret error ", e)
        }
        return result
    }

    /**
     * Enabling takes effect at once. Disabling waits for the confirmation dialog.
     */
    private fun setSuggestionsOpen(isOpen: Boolean) {
        TaurusLog4.logError(logTag, "setSuggestionsOpen isOpen： $isOpen")
        if (isOpen) {
            SettingsManager.enableSuggestions()
        } else {
            showSuggestionsCloseDialog()
        }
    }

    private fun showSuggestionsCloseDialog() {
        // The flag is reset for each dialog. The dismiss listener runs after either button and
        // after a cancel, and it restores the switch to checked unless the positive button set the
        // flag. This keeps the switch in line with the setting, which is still on.
        closeConfirmed = false

        val builder = TaurusAppcompatDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.suggestions_close_confirm))
        builder.setPositiveButton(resources.getString(R.string.notification_close_confirm)) { _, _ ->
            closeConfirmed = true
            SettingsManager.disableSuggestions()
        }.setNegativeButton(resources.getString(R.string.notification_close_cancel)) { _, _ -> closeConfirmed = false }.setOnDismissListener {
            if (!closeConfirmed) {
                suggestionsSettingItem.setBtnChecked(true)
            }
        }.create().show()
    }


    /**
     * The resource flag is only the default passed to the remote lookup. Without a ConfigService
     * the method returns false even when the resource flag is true.
     */
    private fun isVoicePlaySettingOpen(): Boolean {
        val configService = TaurusSdk.getService(ConfigService::class.java)
        //默认关闭
        val isDefaultVisible = SettingUtil.getBoolean(R.string.voice_play_setting_visible, false)
        if (configService != null) {
            val isOpen = configService.getBoolean("app_config", voicePlaySettingVisibleKey, isDefaultVisible)
            TaurusLog4.logVerbose(logTag, "isVoicePlaySettingOpen = $isOpen")
            return isOpen
        }
        return false
    }

}
