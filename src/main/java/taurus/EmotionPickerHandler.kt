/*
 * Bridges a web page's "emotionPicker" call to the native emotion selector and returns the picked
 * emotion as JSON. process starts the picker with the request's activity, which must be a
 * FragmentActivity. The picker's callback answers through the WebCallback: it sends
 * buildEmotionJson output for a recognized emotion, null for anything else, and an error for
 * exceptions.
 */
package taurus

import android.support.v4.app.FragmentActivity

import com.alibaba.android.dingtalkbase.widgets.EmotionParser
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.wukong.Callback

class EmotionPickerHandler : JsApiHandler2 {

    override fun getApiNameList(): List<String> {
        return listOf("emotionPicker")
    }

    override fun process(methodName: String?, request: BridgeRequest?, nativeCallback: WebCallback?): Boolean {
        // Returns true for any method name once all three arguments are non-null; only
        // "emotionPicker" starts any work.
        if (methodName != null && request != null && nativeCallback != null) {
            when (methodName) {
                "emotionPicker" -> IMInterface.getInterfaceImpl().selectEmotion(request.getActivity() as FragmentActivity, object : Callback<EmotionGridView.EmotionGridItemModel> {

                    override fun onSuccess(model: EmotionGridView.EmotionGridItemModel?) {
                        if (model?.extension is EmotionParser.EmotionIdentifier) {
                            nativeCallback.onSuccess(buildEmotionJson(model.extension as EmotionParser.EmotionIdentifier))
                            return
                        }
                        nativeCallback.onSuccess(null as JSONObject?)
                    }

                    override fun onProgress(model: EmotionGridView.EmotionGridItemModel?, progress: Int) {
                    }

                    override fun onException(code: String?, reason: String?) {
                        // A null error code is sent as an empty string.
                        nativeCallback.onError(code ?: "", reason)
                    }
                })
            }
            return true
        }
        return false
    }

    private fun buildEmotionJson(parseItem: EmotionParser.EmotionIdentifier): JSONObject {
        val emotionJson = JSONObject()
        try {
            emotionJson.put("isDTEmoji", true)
            emotionJson.put("emotionId", parseItem.identifier)
            emotionJson.put("dynamicEmotionId", "")
            emotionJson.put("emotionVersion", 0)
            // Alt text fills en_US and default text fills zh_CN, so alt "A" and default "B" give
            // {"en_US":"A","zh_CN":"B"}.
            emotionJson.put("emotionKey", String.format("{\"en_US\":\"%s\",\"zh_CN\":\"%s\"}", parseItem.getAltText(), parseItem.getDefaultText()))
            return emotionJson
        } catch (e: JSONException) {
            // On a JSON error an empty object is returned instead of a partly filled one.
            return JSONObject()
        }
    }
}
