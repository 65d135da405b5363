/*
 * Reads typed feature switches and limits for the app. The generic getters ask the Taurus
 * ConfigService in the "app_config" namespace and fall back to the caller's default when the
 * service is missing or the value cannot be parsed. Some switches go through GrayConfigUtils
 * instead. The two reply-forward switches are read once and then kept in private fields for the
 * life of the object, so later changes to their sources are not seen.
 */
package taurus

import com.alibaba.taurus.config.ConfigService

object AppConfig2 {

    @JvmStatic
    fun getLong(key: String, default: Long): Long {
        var result = default
        TaurusSdk.getService(ConfigService::class.java)?.apply {
            // The default is passed as text so the service can hand it back when the key is unset;
            // a returned value such as "abc" fails toLongOrNull and leaves result at the default.
            val config = this.getConfig("app_config", key, default.toString())
            config?.toLongOrNull()?.let { result = it }
        }
        return result
    }



    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean {
        var result = default
        TaurusSdk.getService(ConfigService::class.java)?.apply {
            val config = this.getConfig("app_config", key, default.toString())
            // Only a case-insensitive "true" becomes true, so any other returned text, for example
            // "yes", gives false rather than the default; a null value keeps the default.
            config?.toBoolean()?.let { result = it }
        }
        return result
    }

    @JvmStatic
    fun getString(key: String, defaultValue: String): String {
        var result = defaultValue

        TaurusSdk.getService(ConfigService::class.java)?.apply {
            this.getConfig("app_config", key, defaultValue)?.let { result = it }
        }
        return result
    }

    fun getLwpRpcTimeout(): Long {
        return getLong("lwp_rpc_timeout", 300000L)
    }

    fun isEnableAppendPortToHost(): Boolean {
        return getBoolean("enable_append_port_to_host", true)
    }


    fun isOnlyAdminCanManageRobot(): Boolean {
        return getBoolean("only_admin_can_manage_robot", true)
    }

    fun isEnableFixConvNoVoiceEntry(): Boolean{
        return GrayConfigUtils.getGrayBoolean("enable_fix_conv_no_voice_entry", true)
    }

    private var replyMsgForwardCache: Boolean? = null
    fun isImReplyMsgSupportForward(): Boolean {
        // Null means not read yet: the gray value is taken with the stored setting as its default,
        // and the result is kept for every later call.
        if (replyMsgForwardCache == null) {
            replyMsgForwardCache = GrayConfigUtils.getGrayBoolean(
                "im_is_reply_msg_support_forward",
                SettingUtil.getBoolean(StringResources2.Keys.im_is_reply_msg_support_forward, true)
            )
        }
        return replyMsgForwardCache?: false

    }

    private var replyForwardCache: Boolean? = null
    fun isImReplySupportForward(): Boolean {
        // Same read-once caching as isImReplyMsgSupportForward, with its own key and its own cache
        // field.
        if (replyForwardCache == null) {
            replyForwardCache = GrayConfigUtils.getGrayBoolean(
                "im_is_reply_support_forward",
                SettingUtil.getBoolean(StringResources2.Keys.im_is_reply_support_forward, true)
            )
        }
        return replyForwardCache?: false
    }

    fun isImMergeDetailReplyMsgHideMultimedia(): Boolean {
        return GrayConfigUtils.getGrayBoolean("im_merge_detail_reply_msg_hide_multimedia", false)
    }

    fun isDisableImMessageSearchByAtUser() = GrayConfigUtils.getGrayBoolean("disable_im_message_search_by_at_user", false)
}
