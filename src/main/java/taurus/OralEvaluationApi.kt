/*
 * Sends oral evaluation init and fragment requests through the service that ServiceFactory
 * returns. The caller's DataCallback2 is wrapped in a ConvertingCallback subclass that passes each
 * response on unchanged. A null request never reaches the service: the callback gets an
 * err_parameter exception instead, and nothing happens if the callback is also null.
 */
package taurus

import com.alibaba.android.dingtalkbase.oral.model.FragOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralRequest
import com.alibaba.android.dingtalkbase.oral.model.InitOralResponse
import com.alibaba.android.dingtalkbase.oral.service.OralEvaluationService
import com.laiwang.idl.client.ServiceFactory

object OralEvaluationApi {

    fun initOral(request: InitOralRequest?, callback: DataCallback2<InitOralResponse?>?) {
        if (request == null) {
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        // The same callback is passed as both constructor arguments. Only the second argument
        // reaches ConvertingCallback.
        val serviceCallback = InitCallback(callback, callback)
        ServiceFactory.get(OralEvaluationService::class.java).init(request, serviceCallback)
    }

    fun fragOral(request: FragOralRequest?, callback: DataCallback2<Void?>?) {
        if (request == null) {
            callback?.onException("err_parameter", "err_parameter")
            return
        }
        val serviceCallback = FragCallback(callback, callback)
        ServiceFactory.get(OralEvaluationService::class.java).frag(request, serviceCallback)
    }

    private class InitCallback(
        private val callback: DataCallback2<InitOralResponse?>?,
        dataCallback: DataCallback2<InitOralResponse?>?
    ) : ConvertingCallback<InitOralResponse, InitOralResponse?>(dataCallback) {
        /**
         * The conversion is an identity: the response, null included, is handed on as is.
         */
        override fun convertDo(response: InitOralResponse?): InitOralResponse? {
            return convertResponse(response)
        }

        fun convertResponse(response: InitOralResponse?): InitOralResponse? {
            return response
        }
    }

    private class FragCallback(
        private val callback: DataCallback2<Void?>?,
        dataCallback: DataCallback2<Void?>?
    ) : ConvertingCallback<Void?, Void?>(dataCallback) {
        /**
         * Passes the Void response through unchanged, the same way the init callback does.
         */
        override fun convertDo(response: Void?): Void? {
            return convertVoid(response)
        }

        fun convertVoid(response: Void?): Void? {
            return response
        }
    }
}
