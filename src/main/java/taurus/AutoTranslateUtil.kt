/*
 * Stateless helpers for the auto-translate settings presenter. They pick the agreement page
 * address by UI locale and build the argument bundle for the language and display-type pages. They
 * also give error and display-type text from the view's resources, the stored agreement flag, and
 * whether either translation direction is on for a conversation.
 */
package taurus

import android.os.Bundle

import com.alibaba.wukong.im.Conversation

object AutoTranslateUtil {

    @JvmStatic
    fun getAgreementUrl(): String {
        // Checked in order: simplified Chinese first, then Taiwan or Hong Kong, then Japanese. Any
        // other locale gets the English page.
        return if (ActivityUtils.isZhCn()) {
            "https://page.messenger.example/wow/messenger/act/aittransagreement-zh?wh_biz=tm"
        } else if (ActivityUtils.isZhTw() || ActivityUtils.isZhHk()) {
            "https://page.messenger.example/wow/messenger/act/aittransagreement-tw?wh_biz=tm"
        } else if (ActivityUtils.isJapanese()) {
            "https://page.messenger.example/wow/messenger/act/aittransagreement-jp?wh_biz=tm"
        } else {
            "https://page.messenger.example/wow/messenger/act/aittransagreement-en?wh_biz=tm"
        }
    }

    @JvmStatic
    fun buildArgs(cid: String, showTarget: Boolean): Bundle {
        val args = Bundle()
        args.putString("cid", cid)
        // true marks the receive direction and false the send direction; the presenter's
        // receive-page openers pass true.
        if (showTarget) {
            args.putString("auto_translate_type_key", "auto_translate_type_value_receive")
        } else {
            args.putString("auto_translate_type_key", "auto_translate_type_value_send")
        }
        return args
    }

    @JvmStatic
    fun showParamError(view: AutoTranslateContract.SettingView) {
        val error = view.getContextResources().getString(ResourceIds.AltStringIds.and_wukong_error_param_error)
        view.showError(error)
    }

    @JvmStatic
    fun getShowTypeText(view: AutoTranslateContract.SettingView, showType: String): String {
        // Only the exact string "2" selects the target-only text; every other value gets the
        // source-and-target text.
        return if ("2" == showType) {
            view.getContextResources().getString(ResourceIds.AltStringIds.dt_im_chat_translate_display_target)
        } else {
            view.getContextResources().getString(ResourceIds.AltStringIds.dt_im_chat_translate_display_source_target)
        }
    }

    @JvmStatic
    fun isAgreed(): Boolean {
        // Defaults to false when the preference has never been written, so a new user starts as
        // not agreed.
        return PreferenceUtil.getBoolean("pref_key_user_agreed_ai_translate_user_agreement", false)
    }

    @JvmStatic
    fun isAutoTranslateEnabled(conversation: Conversation?): Boolean {
        return TranslateCacheHelper.isReceiveMsgAutoTranslateOn(conversation) || TranslateCacheHelper.isSendMsgAutoTranslateOn(conversation)
    }
}
