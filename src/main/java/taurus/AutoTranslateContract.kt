/*
 * Declares the view, model and action interfaces for the auto-translate settings screen.
 * SettingPresenter3 implements SettingActions and ModelCallback, reads from a SettingModel and
 * pushes results into a SettingView; ConversationModel3 implements SettingModel.
 */
package taurus

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle

import com.alibaba.wukong.im.Conversation

interface AutoTranslateContract {

    interface BaseView {
        fun getContextResources(): Resources
        fun isAttached(): Boolean
        fun openPage(args: Bundle)
        fun openUrl(url: String, params: Bundle)
        fun showError(error: String)
    }

    /**
     * Each method is a user action or a lifecycle step. In SettingPresenter3, onIntent must run
     * before onStart, because the model needs the conversation id before its load can do anything.
     */
    interface SettingActions {
        fun agreeAgreement()
        fun disagreeAgreement()
        fun onAgreementToggled(z: Boolean)
        fun onIntent(intent: Intent)
        fun onReceiveToggled(isOn: Boolean)
        fun onSendToggled(isOn: Boolean)
        fun onStart()
        fun openAgreement()
        fun openReceiveLanguage()
        fun openReceiveShow()
        fun openSendLanguage()
        fun openSendShow()
        fun requestAgreement()
    }

    interface SettingModel {
        fun getConversation(): Conversation?
        fun getConversationId(): String?
        fun hasConversationId(): Boolean
        /**
         * In ConversationModel3 the load is asynchronous and reports through the callback given to
         * setCallback, so setCallback has to be called before the result arrives.
         */
        fun loadConversation()
        fun setCallback(callback: ModelCallback)
        fun setConversationId(cid: String)

        interface ModelCallback {
            fun onConversationLoaded()
        }
    }

    interface SettingView : AutoTranslateContract.BaseView {
        fun setAgreed(isAgreed: Boolean)
        fun setReceiveShowType(showType: String)
        fun setReceiveStatus(status: String?)
        fun setReceiveSwitch(isOn: Boolean)
        fun setSendShowType(showType: String)
        fun setSendStatus(status: String?)
        fun setSendSwitch(isOn: Boolean)
        fun showHint(hint: String)
        fun showWarning(warning: String)
    }
}
