/*
 * Applies a fixed restriction set, meant to be reached through ConversationRestrictions after
 * matches() accepts the conversation. Each hook writes hard-coded values under fixed keys or
 * setter flags, or answers true to a Boolean query, without reading the conversation or message. A
 * null Bundle, params object, builder or photo extension map is skipped without error, so callers
 * get no signal that nothing was written.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo
import com.alibaba.laiwang.photokit.browser.PhotoObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message

class DefaultRestrictions : WaterMarkRule, ForbiddenRule, BundleRule, ConversationMessageRule, SaveRule, MessageRule, PhotoRule {
    /**
     * Decides whether any other hook of this class runs when dispatched through
     * ConversationRestrictions.
     */
    override fun matches(conversation: Conversation?, message: Message?): Boolean {
        return ConversationUtils2.isRestrictedConversation(conversation)
    }

    override fun applyConversationBundle(conversation: Conversation?, bundle: Bundle?) {
        // With a null bundle each put is skipped rather than failing.
        bundle?.putBoolean("show_water_mark", true)
        bundle?.putBoolean("k_forbiden_screen_shot", true)
        bundle?.putBoolean("is_disable_save", true)
    }

    override fun applyVideoParams(message: Message?, params: OpenVideoParams?) {
        // Edits the passed params in place; nothing is returned, so the caller must keep using
        // this same object.
        params?.mIsDisableMenu = true
        params?.mShowWaterMark = true
        params?.mIsDisableScreenShot = true
    }

    override fun applyMessageBundle(message: Message?, bundle: Bundle?) {
        bundle?.putBoolean("favorite_enter_hide", true)
        bundle?.putBoolean("save_space_enter_hide", true)
        bundle?.putBoolean("show_water_mark", true)
        bundle?.putBoolean("k_forbiden_screen_shot", true)
        bundle?.putBoolean("save_to_phone_enter_hide", true)
        bundle?.putBoolean("forward_enter_hide", true)
    }

    override fun applyVideoBuilder(message: Message?, builder: VideoPlayInfo.Builder?) {
        builder?.setFavoriteHidden(true)
        builder?.setSaveSpaceHidden(true)
        builder?.setShowWaterMark(true)
        builder?.setForbidScreenShot(true)
        builder?.setSaveToPhoneHidden(true)
        builder?.setForwardHidden(true)
    }

    override fun applyConversationMessage(conversation: Conversation?, message: Message?, bundle: Bundle?) {
        bundle?.putBoolean("show_water_mark", true)
        bundle?.putBoolean("k_forbiden_screen_shot", true)
        bundle?.putBoolean("is_disable_view_all", true)
        bundle?.putBoolean("is_disable_save", true)
    }

    override fun applyPhotoObject(conversation: Conversation?, photoObject: PhotoObject?) {
        // A null photoObject or null extension map leaves nothing written.
        if (photoObject?.extension != null) {
            // Stored as the text "true" because the values put into extension here are strings.
            val value = true.toString()
            photoObject.extension.put("save_space_enter_hide", value)
            photoObject.extension.put("send_as_task_hide", value)
            photoObject.extension.put("favorite_enter_hide", value)
            photoObject.extension.put("send_print_hide", value)
            photoObject.extension.put("send_extract_hide", value)
            photoObject.extension.put("save_to_phone_enter_hide", value)
            photoObject.extension.put("forward_enter_hide", value)
        }
    }

    override fun applyMessageRestrictions(conversation: Conversation?, message: Message?, bundle: Bundle?) {
        // Unlike the other bundle hooks, most values here are strings such as "1" and "safe", so
        // readers must use getString, not getBoolean.
        bundle?.putString("doc_readonly", "1")
        bundle?.putString("watermark", "1")
        bundle?.putBoolean("k_forbiden_screen_shot", true)
        bundle?.putString("space_preview_type", "safe")
    }

    /**
     * These three answers are unconditional; they rely on matches() having already accepted the
     * conversation in dispatch.
     */
    override fun isForbidden(conversation: Conversation?): Boolean {
        return true
    }

    override fun isSaveForbidden(conversation: Conversation?): Boolean {
        return true
    }

    override fun isWaterMarked(conversation: Conversation?): Boolean {
        return true
    }

}
