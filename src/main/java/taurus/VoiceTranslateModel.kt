/*
 * Value object describing a voice message for translation: conversation id, scene, audio media id,
 * duration, sender, recognized text and organization ids. fromMessage fills it from an IM message,
 * taking the audio url and duration from plain or encrypted audio content and the org ids from the
 * conversation and the current user's main org. equals, hashCode and toString are written by hand
 * over all eight fields.
 */
package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject
import com.alibaba.android.dingtalkim.models.VoiceTranslateManager
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import com.laiwang.protocol.media.MediaIdManager

class VoiceTranslateModel(
  /** 会话id */
  val entityId: String?,
  /** 场景 */
  val scene: String = "im",
  /** 音频文件mediaId */
  val recordMediaId: String?,
  /** 录音时长 */
  val duration: Long,
  /** 发送人id */
  val senderId: Long,
  /** 原文 */
  val originalText: String?,
  /** 当前机构id */
  val currentOrgId: Long,
  /** 主机构id */
  val mainOrgId: Long
) {

  companion object {

    @JvmStatic
    fun fromMessage(
      manager: VoiceTranslateManager?,
      message: Message?
    ): VoiceTranslateModel {

      // Each lookup tolerates a null message through safe calls; numeric fields fall back to 0L
      // and strings to null.
      val entityId: String? = message?.conversation()?.conversationId()
      val recordMediaId =
        MediaIdManager.transferToMediaIdFromUrl(getAudioUrl(message))
      val duration = getAudioDuration(message)
      val senderId: Long = message?.senderId() ?: 0L
      // Null when the manager, the message or its translate status is missing.
      val originalText: String? = manager?.getTranslateStatus(message)?.text
      val currentOrgId: Long = ConversationUtils2.getOrgId(message?.conversation())
      val ei: OrgEmployeeExtensionObject? =
        ContactInterface.getInterfaceImpl().currentUserMainOrg
      val mainOrgId: Long = ei?.orgId ?: 0L
      // scene is not passed, so it always takes the default "im".
      return VoiceTranslateModel(
        entityId = entityId,
        recordMediaId = recordMediaId,
        duration = duration,
        senderId = senderId,
        originalText = originalText,
        currentOrgId = currentOrgId,
        mainOrgId = mainOrgId
      )
    }

    /** 获取音频文件url */
    private fun getAudioUrl(message: Message?): String? {
      val content = message?.messageContent()
      // Only plain and encrypted audio content yield a url; any other content or a null message
      // gives null.
      return when (content) {
        is MessageContent.AudioContent -> {
          content.url()
        }

        is MessageContent.EncryptAudioContent -> {
          content.url()
        }

        else -> {
          null
        }
      }
    }

    /** 获取音频录制时长 */
    private fun getAudioDuration(message: Message?): Long {
      val content = message?.messageContent()
      // For example, a text message or a null message gives a duration of 0L.
      return when (content) {
        is MessageContent.AudioContent -> {
          content.duration()
        }

        is MessageContent.EncryptAudioContent -> {
          content.duration()
        }

        else -> {
          0L
        }
      }
    }
  }

  /**
   * Compares the same eight fields that hashCode mixes, so equal models always hash equally.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is VoiceTranslateModel) return false

    if (entityId != other.entityId) return false
    if (scene != other.scene) return false
    if (recordMediaId != other.recordMediaId) return false
    if (duration != other.duration) return false
    if (senderId != other.senderId) return false
    if (originalText != other.originalText) return false
    if (currentOrgId != other.currentOrgId) return false
    if (mainOrgId != other.mainOrgId) return false

    return true
  }

  override fun hashCode(): Int {
    // On a nullable String, hashCode resolves to Kotlin's Any? extension, which returns 0 for
    // null, matching how the other nullable fields are handled.
    var result = entityId.hashCode()
    result = 31 * result + scene.hashCode()
    result = 31 * result + (recordMediaId?.hashCode() ?: 0)
    result = 31 * result + duration.hashCode()
    result = 31 * result + senderId.hashCode()
    result = 31 * result + (originalText?.hashCode() ?: 0)
    result = 31 * result + currentOrgId.hashCode()
    result = 31 * result + mainOrgId.hashCode()
    return result
  }

  override fun toString(): String {
    return "VoiceTranslateRateModel(entityId=$entityId, scene=$scene, recordMediaId=$recordMediaId, duration=$duration, senderId=$senderId, originalText=$originalText, currentOrgId=$currentOrgId, mainOrgId=$mainOrgId)"
  }
}
