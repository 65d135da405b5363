/*
 * Holds a recall response's version, 0 when the response or its version is null, for
 * LocalEmotionHelper's version comparison.
 */
package taurus

import com.alibaba.android.dingtalkim.topic.model.GroupConvTopicEmotionRecallResponse

class EmotionRecallResult {
    var version: Long = 0
    companion object {
        fun fromResponse(response: GroupConvTopicEmotionRecallResponse?): EmotionRecallResult {
            val result = EmotionRecallResult()
            result.version = response?.version ?: 0

            return result
        }
    }
}
