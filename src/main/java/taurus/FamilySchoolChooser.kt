/*
 * Links a chooser page to native code over a unique channel from the light-app runtime. It
 * publishes the request as an option event and relays onOk and onCancel events to one listener.
 * Subclasses supply the namespace and turn onOk JSON into a typed ConfirmResult. init calls
 * getNamespace before subclass fields are initialized, so overrides must not depend on subclass
 * state. unsubscribe removes the same subscriber instances that subscribe added, which is why
 * those instances are kept as fields.
 */
package taurus

import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.CancelResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.ConfirmResult
import com.alibaba.android.dingtalkim.setting.addmember.familyschool.models.RequestParam
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lightapp.runtime.miniapp.channel.IUniSubscriber
import com.alibaba.lightapp.runtime.miniapp.channel.IUniqueChannel

abstract class FamilySchoolChooser {

    /**
     * Only the latest listener is kept. Events that arrive while it is null are dropped by the
     * safe call.
     */
    private var listener: AddMemberListener<Any?>? = null

    private val okSubscriber: IUniSubscriber = object : IUniSubscriber {
        override fun handleEvent(channelName: String?, eventName: String?, sticky: Boolean, extra: String?, jsonObject: JSONObject?) {
            val result = parseResult<Any?>(jsonObject)
            listener?.onConfirm(result)
        }
    }

    private val cancelSubscriber: IUniSubscriber = object : IUniSubscriber {
        override fun handleEvent(channelName: String?, eventName: String?, sticky: Boolean, extra: String?, jsonObject: JSONObject?) {
            val cancelResult: CancelResult = JsonUtils.toJavaObject<CancelResult>(jsonObject, CancelResult::class.java)
            listener?.onCancel(cancelResult)
        }
    }

    private val channel: IUniqueChannel

    init {
        channel = LightAppRuntimeReverseInterface.getInterfaceImpl().getUniqueChannel(getNamespace())
    }

    fun subscribe() {
        channel.subscribe("onOk", true, okSubscriber)
        channel.subscribe("onCancel", true, cancelSubscriber)
    }

    fun unsubscribe() {
        channel.unsubscribe("onOk", okSubscriber)
        channel.unsubscribe("onCancel", cancelSubscriber)
    }

    fun publishParam(param: RequestParam) {
        channel.publish("option", true, JsonUtils.toJsonObject(param))
    }

    fun setListener(listener: AddMemberListener<Any?>) {
        this.listener = listener
    }

    abstract fun getNamespace(): String

    abstract fun <Any> parseResult(json: JSON?): ConfirmResult<Any>

    companion object
}
