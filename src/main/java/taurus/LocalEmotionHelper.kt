/*
 * Records emotion reply and recall actions, with a version, in a message's localEmotion local
 * extra. saveReply and saveRecall fetch the message asynchronously by cid and id.
 * EmotionMessageCallback then moves the emotion name between replyList and recallList, unless the
 * stored version is newer. registerListener installs EmotionMessageListener. On private-extension
 * changes, that listener removes the local extra once the interaction version reaches the local
 * one. Every entry point does nothing while ImGrayConfig.isEmotionReplyOptEnabled is false.
 */
package taurus

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.dingtalkim.topic.`object`.GroupTopicEmotionRecallObject
import com.alibaba.android.dingtalkim.topic.`object`.GroupTopicEmotionReplyObject
import com.alibaba.android.dingtalkim.topic.`object`.LocalEmotion
import com.alibaba.android.dingtalkim.topic.`object`.TopicPrivateInteractionObject
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageChangeListener
import com.alibaba.wukong.im.MessageService

/**
 * Keeps the latest emotion reply state of a message in its local extras
 */
object LocalEmotionHelper {

    class EmotionMessageListener : MessageChangeListener() {
        override fun onPrivateExtensionChanged(data: MutableList<Message>?) {
            data ?: return

            if (data.isEmpty()) {
                return
            }

            if (!ImGrayConfig.isEmotionReplyOptEnabled()) {
                return
            }

            for (item in data) {
                item ?: continue

                LocalEmotionHelper.clearStaleEmotion(item)
            }
        }
    }

    fun registerListener() {
        val service = IMEngine.getIMService(MessageService::class.java)
        service.addMessageChangeListener(EmotionMessageListener())
    }

    fun getLocalEmotion(message: Message?): LocalEmotion? {
        if (!ImGrayConfig.isEmotionReplyOptEnabled()) {
            return null
        }

        message?.let {
            // Returns null when the message has no localExtras or no localEmotion key. The elvis
            // return exits getLocalEmotion itself.
            return JsonUtils.parseObject((message.localExtras()?.get("localEmotion"))?: return null, LocalEmotion::class.java)
        }

        return null
    }

    fun saveReply(replyObject: GroupTopicEmotionReplyObject?, replyResult: EmotionReplyResult?) {
        if (replyObject != null && replyResult != null) {
            saveLocal(replyObject.mCid, replyObject.mSourceMessageId, replyObject.mEmotionName, replyResult.version, false)
        }
    }

    fun saveRecall(recallObject: GroupTopicEmotionRecallObject?, recallResult: EmotionRecallResult?) {
        if (recallObject != null && recallResult != null) {
            saveLocal(recallObject.mCid, recallObject.mSourceMessageId, recallObject.mEmotionName, recallResult.version, true)
        }
    }

    private fun saveLocal(cid: String?, mid: Long, emotionName: String?, version: Long, isRecall: Boolean) {
        // A null or empty cid or emotion name skips the lookup. This check also smart-casts
        // emotionName to the non-null String that EmotionMessageCallback requires.
        if (cid.isNullOrEmpty() || emotionName.isNullOrEmpty()) {
            return
        }

        if (!ImGrayConfig.isEmotionReplyOptEnabled()) {
            return
        }

        Logger3.log("EmotionReply", "LocalEmotionHelper.saveLocal:cid=$cid, mid=$mid, emotionName=$emotionName, version=$version")

        IMInterface.getInterfaceImpl().getMessageById(cid, mid, EmotionMessageCallback(version, isRecall, emotionName))
    }

    class EmotionMessageCallback(private val version: Long, private val isRecall: Boolean, private val emotionName: String): BooleanCallback<Message>() {
        override fun onDataReceived(message: Message?) {
            applyEmotionUpdate(message)
        }

        private fun applyEmotionUpdate(message: Message?) {
            message ?: return

            // With nothing stored, starts a fresh LocalEmotion with empty LinkedHashSets, which
            // keep insertion order.
            var localEmotion = getLocalEmotion(message)
            if (localEmotion == null) {
                localEmotion = LocalEmotion().apply {
                    replyList = LinkedHashSet()
                    recallList = LinkedHashSet()
                }
            }

            // Equal versions still apply; only a strictly newer stored state wins. Example: with
            // stored version 5, a recall at 4 is ignored, while a reply at 5 moves the name into
            // replyList.
            if (localEmotion.version > version) {
                return
            }

            // Removing the name from the opposite set leaves it only in the set for this action.
            if (isRecall) {
                localEmotion.replyList?.remove(emotionName)
                localEmotion.recallList?.add(emotionName)
            } else {
                localEmotion.recallList?.remove(emotionName)
                localEmotion.replyList?.add(emotionName)
            }

            // Past the guard, the stored version is at most the action's version, so the stored
            // version becomes the action's version.
            localEmotion.version = localEmotion.version.coerceAtLeast(version)

            message.updateLocalExtrasByKeys(mapOf("localEmotion" to JsonUtils.toJsonString(localEmotion)))
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.log("LocalEmotionHelper", "saveLocal failed, code=$code, reason=$reason")
        }
    }

    // When the privateExtensions update, if the lower version of local extra is triggered, then the localExtras should be cleared for getting emotion status from privateExtension
    private fun clearStaleEmotion(message: Message) {
        val privateExtension = message.privateExtension("interaction")
        if (privateExtension.isNullOrEmpty()) {
            return
        }

        // A private extension that parses to null leaves the local extra alone.
        val interactionObject = JsonUtils.parseObject(privateExtension, TopicPrivateInteractionObject::class.java) ?: return
        getLocalEmotion(message)?.let {
            // Example: with interaction version 7, a local version of 6 or 7 is cleared, while a
            // local version of 8 is kept.
            if(interactionObject.version >= it.version) {
                message.updateLocalExtrasByKeys(mapOf("localEmotion" to null))
            }
        }
    }
}
