/*
 * Factory whose static method returns a new VoiceTranscriberImpl on every call, with nothing
 * cached.
 */
package taurus

import com.alibaba.android.dingtalkim.base.voice.v2.VoiceTranscriberInterface

/**
  * VoiceTranscriber 实例创建
  */
class VoiceTranscriberHolder {

  companion object Factory {
    @JvmStatic
    fun createTranscriber(): VoiceTranscriberInterface {
      return VoiceTranscriberImpl()
    }
  }
}
