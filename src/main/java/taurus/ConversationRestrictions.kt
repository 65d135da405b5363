/*
 * Central entry point for conversation and message restrictions: each public hook forwards to
 * every registered rule that implements the interface declaring that hook and whose matches()
 * accepts the inputs. The Boolean queries OR the answers of all applicable rules, so one yes is
 * enough and no applicable rule yields false. Rules run in list order; with only
 * DefaultRestrictions registered, every outcome depends on
 * ConversationUtils2.isRestrictedConversation.
 */
package taurus

import android.os.Bundle
import com.alibaba.android.dingtalkim.base.model.OpenVideoParams
import com.alibaba.android.dingtalkim.video.handler.VideoPlayInfo
import com.alibaba.laiwang.photokit.browser.PhotoObject
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.Message
import kotlin.reflect.KClass

/**
 * Conversation related restrictions
 */
object ConversationRestrictions : WaterMarkRule, ForbiddenRule, BundleRule, ConversationMessageRule, SaveRule, MessageRule, PhotoRule {
    /**
     * Rules in dispatch order; a rule implementing several interfaces is reached by each matching
     * hook. Filled once at object initialization and private, so nothing else adds to it.
     */
    private val handlers = ArrayList<RestrictionRule>().apply {
        add(DefaultRestrictions())
    }

    /**
     * Always true because filtering happens per rule inside dispatch, not at this level.
     */
    override fun matches(conversation: Conversation?, message: Message?): Boolean {
        return true
    }

    override fun applyConversationBundle(conversation: Conversation?, bundle: Bundle?) {
        dispatch(conversation, null, BundleRule::class) {
            it.applyConversationBundle(conversation, bundle)
        }
    }

    override fun applyVideoParams(message: Message?, params: OpenVideoParams?) {
        // The conversation is taken from the message, so a null message gives each rule's matches
        // a null conversation.
        dispatch(message?.conversation(), message, MessageRule::class) {
            it.applyVideoParams(message, params)
        }
    }

    override fun applyMessageBundle(message: Message?, bundle: Bundle?) {
        dispatch(message?.conversation(), message, MessageRule::class) {
            it.applyMessageBundle(message, bundle)
        }
    }

    override fun applyVideoBuilder(message: Message?, builder: VideoPlayInfo.Builder?) {
        dispatch(message?.conversation(), message, MessageRule::class) {
            it.applyVideoBuilder(message, builder)
        }
    }

    override fun applyConversationMessage(conversation: Conversation?, message: Message?, bundle: Bundle?) {
        // Routed by PhotoRule, which declares applyConversationMessage, and matched on both
        // conversation and message.
        dispatch(conversation, message, PhotoRule::class) {
            it.applyConversationMessage(conversation, message, bundle)
        }
    }

    override fun applyPhotoObject(conversation: Conversation?, photoObject: PhotoObject?) {
        dispatch(conversation, null, PhotoRule::class) {
            it.applyPhotoObject(conversation, photoObject)
        }
    }

    override fun isForbidden(conversation: Conversation?): Boolean {
        // Starts false so no applicable rule means not forbidden; rules answering false then true
        // give true, and `or` still calls every applicable rule.
        var forbidden = false
        dispatch(conversation, null, ForbiddenRule::class) {
            forbidden = forbidden or it.isForbidden(conversation)
        }
        return forbidden
    }

    override fun isSaveForbidden(conversation: Conversation?): Boolean {
        var forbidden = false
        dispatch(conversation, null, SaveRule::class) {
            forbidden = forbidden or it.isSaveForbidden(conversation)
        }
        return forbidden
    }

    override fun applyMessageRestrictions(conversation: Conversation?, message: Message?, bundle: Bundle?) {
        // Matching here sees only the conversation; the message reaches the rule but not
        // matches().
        dispatch(conversation, null, ConversationMessageRule::class) {
            it.applyMessageRestrictions(conversation, message, bundle)
        }
    }

    override fun isWaterMarked(conversation: Conversation?): Boolean {
        var forbidden = false
        dispatch(conversation, null, WaterMarkRule::class) {
            forbidden = forbidden or it.isWaterMarked(conversation)
        }
        return forbidden
    }

    // Runs the action on every registered rule of the given type that applies to the conversation and message.
    private fun <T : RestrictionRule> dispatch(conversation: Conversation?, message: Message?, kClass: KClass<T>, action: (T) -> Unit) {
        for (rule in handlers) {
            // Rules lacking the requested interface are skipped even when they match.
            if (kClass.isInstance(rule) && rule.matches(conversation, message)) {
                // Cannot fail since isInstance was just checked; it is only an unchecked cast
                // because T is erased.
                action.invoke(rule as T)
            }
        }
    }
}
