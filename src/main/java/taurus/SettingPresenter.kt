/*
 * Drives the auto-translate settings screen for one conversation. onIntent stores the conversation
 * id and a pending action and registers this presenter as the model callback. onStart paints the
 * agreement state and loads the conversation; onConversationLoaded then runs any pending action,
 * refreshes every switch and shows the agreement hint. Toggles sync state through
 * TranslateCacheHelper and repaint the matching row only if the view is still attached when the
 * result arrives. Turning a direction on needs the stored agreement, and withdrawing the agreement
 * is refused with a warning while either direction is on.
 */
package taurus

import android.content.Intent
import android.os.Bundle
import taurus.AutoTranslateContract.SettingActions
import taurus.AutoTranslateContract.SettingModel
import taurus.AutoTranslateContract.SettingModel.ModelCallback
import taurus.AutoTranslateContract.SettingView

class SettingPresenter3(
        mView: SettingView,
        mModel: SettingModel
) : ModelCallback, SettingActions {

    private val view: SettingView
    private val model: SettingModel
    /**
     * Action read from the launch intent; it is consumed once in onConversationLoaded and then
     * cleared.
     */
    private var action: String? = null

    init {
        this.view = mView
        this.model = mModel
    }

    override fun onIntent(intent: Intent) {
        val stringExtra = intent.getStringExtra("cid")
        this.action = intent.getStringExtra("intent_key_action")
        if (isValidCid(stringExtra)) {
            // The callback is registered only for a non-empty id; with no id nothing is loaded, so
            // onConversationLoaded never runs.
            this.model.setConversationId(stringExtra!!)
            this.model.setCallback(this)
        }
    }

    private fun isNotAgreed(): Boolean {
        return !AutoTranslateUtil.isAgreed()
    }

    /**
     * Returns whether the hint was shown; no caller here uses the result.
     */
    private fun showAgreementHint(): Boolean {
        if (isNotAgreed()) {
            val message = this.view.getContextResources().getString(
                    ResourceIds.AltStringIds.dt_im_chat_auto_translate_setting_agreement_hint_message)
            this.view.showHint(message)
            return true
        }
        return false
    }

    /**
     * The agreement state is painted at once because it comes from preferences. The switches wait
     * for the conversation, which arrives through onConversationLoaded.
     */
    override fun onStart() {
        refreshAgreementState()
        this.model.loadConversation()
    }

    private fun isValidCid(conversationId: String?): Boolean {
        return !StringUtils3.isEmpty(conversationId)
    }

    override fun openAgreement() {
        val args = Bundle()
        args.putString("url", AutoTranslateUtil.getAgreementUrl())
        this.view.openPage(args)
    }

    /**
     * Reached from onSendToggled and changes the send direction. It writes the local send state
     * first, then syncs it remotely.
     */
    private fun syncReceiveAutoTranslate(showTarget: Boolean) {
        TranslateCacheHelper.setSendMsgAutoTranslateState(this.model.getConversationId(), showTarget)
        // With this switch on, one call syncs the on/off state together with any stored language
        // and show type. Otherwise the state is synced alone, and the stored language and show
        // type follow in separate calls without callbacks.
        if (ImSwitchUtils.transFirstSettingFixEnabled()) {
            var lang: String? = null
            var showType: String? = null
            // Language and show type stay null when hasSendMsgSetting reports no stored send
            // setting.
            if (TranslateCacheHelper.hasSendMsgSetting(this.model.getConversation())) {
                showType = TranslateCacheHelper.getSendMsgShowType(this.model.getConversation())
                lang = TranslateCacheHelper.getSendMsgLanguage(this.model.getConversation())
            }
            TranslateCacheHelper.syncSendMsgAutoTranslate(this.model.getConversationId(), showTarget, lang, showType, object : DataCallback2<Void> {

                override fun onException(code: String, reason: String) {
                    Logger3.logError("AISetting", "syncReceiveMsgAutoTranslate.onException: code=[" + code + "], reason=[" + reason + "]")
                }

                override fun onProgress(data: Void?, progress: Int) {}

                override fun onDataReceived(data: Void?) {
                    // The remote result may arrive after the screen is gone, so the repaint is
                    // skipped once the view is detached; the local state has already been written.
                    if (!SettingPresenter3.getView(this@SettingPresenter3).isAttached()) {
                        return
                    }
                    SettingPresenter3.applySendState(this@SettingPresenter3, showTarget)
                }
            })
            return
        }
        TranslateCacheHelper.syncSendMsgAutoTranslateState(this.model.getConversationId(), showTarget, object : DataCallback2<Void> {

            override fun onException(code: String, reason: String) {
                Logger3.logError("AISetting", "syncSendMsgAutoTranslateState.onException: code=[" + code + "], reason=[" + reason + "]")
            }

            override fun onProgress(data: Void?, progress: Int) {}

            override fun onDataReceived(data: Void?) {
                if (!SettingPresenter3.getView(this@SettingPresenter3).isAttached()) {
                    return
                }
                SettingPresenter3.applySendState(this@SettingPresenter3, showTarget)
            }
        })
        // These two extra calls run right after the state sync starts, without waiting for its
        // result.
        if (TranslateCacheHelper.hasSendMsgSetting(this.model.getConversation())) {
            TranslateCacheHelper.syncSendMsgLanguage(this.model.getConversationId(), TranslateCacheHelper.getSendMsgLanguage(this.model.getConversation()), null)
            TranslateCacheHelper.syncSendMsgShowType(this.model.getConversationId(), TranslateCacheHelper.getSendMsgShowType(this.model.getConversation()), null)
        }
    }

    /**
     * Reached from onReceiveToggled and from the pending open action, and changes the receive
     * direction. Unlike the send path it writes no local state first, so the receive row is
     * repainted only from the success callback.
     */
    private fun syncSendAutoTranslate(showTarget: Boolean) {
        if (ImSwitchUtils.transFirstSettingFixEnabled()) {
            var lang: String? = null
            var showType: String? = null
            if (TranslateCacheHelper.hasReceiveMsgSetting(this.model.getConversation())) {
                showType = TranslateCacheHelper.getReceiveMsgShowType(this.model.getConversation())
                lang = TranslateCacheHelper.getReceiveMsgLanguage(this.model.getConversation())
            }
            TranslateCacheHelper.syncReceiveMsgAutoTranslate(this.model.getConversationId(), showTarget, lang, showType, object : DataCallback2<Void> {

                override fun onException(code: String, reason: String) {
                    Logger3.logError("AISetting", "syncReceiveMsgAutoTranslate.onException: code=[" + code + "], reason=[" + reason + "]")
                }

                override fun onProgress(data: Void?, progress: Int) {}

                override fun onDataReceived(data: Void?) {
                    if (!SettingPresenter3.getView(this@SettingPresenter3).isAttached()) {
                        return
                    }
                    SettingPresenter3.applyReceiveState(this@SettingPresenter3, showTarget)
                }
            })
            return
        }
        TranslateCacheHelper.syncReceiveMsgAutoTranslateState(this.model.getConversationId(), showTarget, object : DataCallback2<Void> {

            override fun onException(code: String, reason: String) {
                Logger3.logError("AISetting", "syncReceiveMsgAutoTranslateState.onException: code=[" + code + "], reason=[" + reason + "]")
            }

            override fun onProgress(data: Void?, progress: Int) {}

            override fun onDataReceived(data: Void?) {
                if (!SettingPresenter3.getView(this@SettingPresenter3).isAttached()) {
                    return
                }
                SettingPresenter3.applyReceiveState(this@SettingPresenter3, showTarget)
            }
        })
        if (TranslateCacheHelper.hasReceiveMsgSetting(this.model.getConversation())) {
            TranslateCacheHelper.syncReceiveMsgLanguage(this.model.getConversationId(), TranslateCacheHelper.getReceiveMsgLanguage(this.model.getConversation()), null)
            TranslateCacheHelper.syncReceiveMsgShowType(this.model.getConversationId(), TranslateCacheHelper.getReceiveMsgShowType(this.model.getConversation()), null)
        }
    }

    /**
     * Used when the agreement is withdrawn. The local send state takes showSource, and a single
     * remote call carries both directions; on success both rows are repainted.
     */
    private fun syncAutoTranslateState(showTarget: Boolean, showSource: Boolean) {
        TranslateCacheHelper.setSendMsgAutoTranslateState(this.model.getConversationId(), showSource)
        TranslateCacheHelper.syncAutoTranslateState(this.model.getConversationId(), showTarget, showSource, object : DataCallback2<Void> {

            override fun onException(code: String, reason: String) {
                Logger3.logError("AISetting", "syncAutoTranslateState.onException: code=[" + code + "], reason=[" + reason + "]")
            }

            override fun onProgress(data: Void?, progress: Int) {}

            override fun onDataReceived(data: Void?) {
                if (!SettingPresenter3.getView(this@SettingPresenter3).isAttached()) {
                    return
                }
                SettingPresenter3.applyReceiveState(this@SettingPresenter3, showTarget)
                SettingPresenter3.applySendState(this@SettingPresenter3, showSource)
            }
        })
    }

    override fun onReceiveToggled(isOn: Boolean) {
        // Turning off is always allowed, while turning on needs the agreement. For example, isOn
        // true with no stored agreement repaints the receive row from the conversation's current
        // state, undoing the toggle, and shows the hint.
        if (!isOn || !isNotAgreed()) {
            syncSendAutoTranslate(isOn)
        } else {
            updateReceiveUi(TranslateCacheHelper.isReceiveMsgAutoTranslateOn(this.model.getConversation()))
            showAgreementHint()
        }
    }

    override fun openReceiveLanguage() {
        if (this.model.hasConversationId()) {
            // Both directions open the same language page; true in the arguments marks the receive
            // direction.
            this.view.openUrl("https://qr.messenger.example/conversation/chat_conversation_ai_settings_language.html",
                    AutoTranslateUtil.buildArgs(this.model.getConversationId()!!, true))
        } else {
            // Without a conversation id, the page is not opened and a parameter error is shown
            // instead.
            AutoTranslateUtil.showParamError(this.view)
        }
    }

    override fun openReceiveShow() {
        if (this.model.hasConversationId()) {
            this.view.openUrl("https://qr.messenger.example/conversation/chat_conversation_ai_settings_show.html",
                    AutoTranslateUtil.buildArgs(this.model.getConversationId()!!, true))
        } else {
            AutoTranslateUtil.showParamError(this.view)
        }
    }

    /**
     * Same gate as onReceiveToggled, applied to the send row and its cached state.
     */
    override fun onSendToggled(isOn: Boolean) {
        if (!isOn || !isNotAgreed()) {
            syncReceiveAutoTranslate(isOn)
        } else {
            updateSendUi(TranslateCacheHelper.isSendMsgAutoTranslateOn(this.model.getConversation()))
            showAgreementHint()
        }
    }

    override fun openSendLanguage() {
        if (this.model.hasConversationId()) {
            // false in the arguments marks the send direction.
            this.view.openUrl("https://qr.messenger.example/conversation/chat_conversation_ai_settings_language.html",
                    AutoTranslateUtil.buildArgs(this.model.getConversationId()!!, false))
        } else {
            AutoTranslateUtil.showParamError(this.view)
        }
    }

    override fun openSendShow() {
        if (this.model.hasConversationId()) {
            this.view.openUrl("https://qr.messenger.example/conversation/chat_conversation_ai_settings_show.html",
                    AutoTranslateUtil.buildArgs(this.model.getConversationId()!!, false))
        } else {
            AutoTranslateUtil.showParamError(this.view)
        }
    }

    /**
     * Switching on saves the agreement at once. Switching off goes through checkAgreementWarning,
     * which may refuse.
     */
    override fun onAgreementToggled(isOn: Boolean) {
        if (isOn) {
            saveAgreed()
        } else {
            checkAgreementWarning()
        }
    }

    private fun saveAgreed() {
        PreferenceUtil.putBoolean("pref_key_user_agreed_ai_translate_user_agreement", true)
        refreshAgreementState()
    }

    private fun saveDisagreed() {
        PreferenceUtil.putBoolean("pref_key_user_agreed_ai_translate_user_agreement", false)
        refreshAgreementState()
    }

    /**
     * While either direction is on for the conversation, withdrawal is not saved: a warning is
     * shown and the stored flag is left unchanged. Otherwise disagreement is saved immediately.
     */
    private fun checkAgreementWarning() {
        if (AutoTranslateUtil.isAutoTranslateEnabled(this.model.getConversation())) {
            val message = this.view.getContextResources().getString(
                    ResourceIds.AltStringIds.dt_im_chat_auto_translate_setting_agreement_warning_message)
            this.view.showWarning(message)
            return
        }
        saveDisagreed()
    }

    /**
     * Saves disagreement and turns both directions off remotely, without the warning check.
     */
    override fun disagreeAgreement() {
        saveDisagreed()
        syncAutoTranslateState(false, false)
    }

    override fun agreeAgreement() {
        saveAgreed()
    }

    override fun requestAgreement() {
        checkAgreementWarning()
    }

    override fun onConversationLoaded() {
        // The action is cleared before syncing so that a later load cannot enable receive
        // translation again. The action turns the receive direction on without checking the
        // agreement.
        if ("intent_key_action_open_receive_msg_auto_tranlate" == this.action) {
            this.action = null
            syncSendAutoTranslate(true)
        }
        // Switches are refreshed after the pending sync starts, so they show cached state until
        // its callback repaints the receive row.
        refreshSwitches()
        showAgreementHint()
    }

    private fun refreshSwitches() {
        refreshAgreementState()
        updateReceiveUi(TranslateCacheHelper.isReceiveMsgAutoTranslateOn(this.model.getConversation()))
        updateSendUi(TranslateCacheHelper.isSendMsgAutoTranslateOn(this.model.getConversation()))
    }

    private fun refreshAgreementState() {
        this.view.setAgreed(AutoTranslateUtil.isAgreed())
    }

    /**
     * The switch takes the passed value, while the language label and show type are always read
     * from the conversation cache. If no conversation is cached yet, getConversation returns null
     * and starts another load.
     */
    private fun updateReceiveUi(on: Boolean) {
        val conversation = this.model.getConversation()
        this.view.setReceiveSwitch(on)
        val targetLanguage = TranslateCacheHelper.getReceiveMsgLanguage(conversation)
        this.view.setReceiveStatus(TranslateLanguageUtils.getLanguageLabel(targetLanguage))
        val showType = TranslateCacheHelper.getReceiveMsgShowType(conversation)
        this.view.setReceiveShowType(AutoTranslateUtil.getShowTypeText(this.view, showType))
    }

    private fun updateSendUi(on: Boolean) {
        val conversation = this.model.getConversation()
        this.view.setSendSwitch(on)
        val targetLanguage = TranslateCacheHelper.getSendMsgLanguage(conversation)
        this.view.setSendStatus(TranslateLanguageUtils.getLanguageLabel(targetLanguage))
        this.view.setSendShowType(AutoTranslateUtil.getShowTypeText(this.view, TranslateCacheHelper.getSendMsgShowType(conversation)))
    }

    companion object {

        /**
         * Public static bridges that let the anonymous callbacks reach private members, taking the
         * presenter explicitly.
         */
        @JvmStatic
        fun applyReceiveState(presenter: SettingPresenter3, isOn: Boolean) {
            presenter.updateReceiveUi(isOn)
        }

        @JvmStatic
        fun applySendState(presenter: SettingPresenter3, isOn: Boolean) {
            presenter.updateSendUi(isOn)
        }

        @JvmStatic
        fun getView(presenter: SettingPresenter3): SettingView {
            return presenter.view
        }
    }
}
