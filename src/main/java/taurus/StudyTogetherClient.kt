/*
 * Sends study room requests (quit, play URL, music operation, alert, keep-alive) to the
 * StudyTogetherIService obtained from ServiceFactory. Each call wraps the caller's DataCallback2
 * in a ConvertingCallback subclass, which maps the IDL response model to an app object through
 * that type's fromModel. That wrapper is what gets passed to the service. A call whose request or
 * callback is null returns without sending anything and without invoking the callback.
 */
package taurus

import com.alibaba.dingtalk.interactiveroom.biz.bean.GetPlayUrlReqObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.GetPlayUrlRspObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicStateObject
import com.alibaba.dingtalk.interactiveroom.idl.model.AlertRspModel
import com.alibaba.dingtalk.interactiveroom.idl.model.GetPlayUrlRspModel
import com.alibaba.dingtalk.interactiveroom.idl.model.KeepAliveRspModel
import com.alibaba.dingtalk.interactiveroom.idl.model.MusicStateModel
import com.alibaba.dingtalk.interactiveroom.idl.model.QuitRoomResultModel
import com.alibaba.dingtalk.interactiveroom.idl.service.StudyTogetherIService
import com.laiwang.idl.client.ServiceFactory

object StudyTogetherClient {

    fun quitRoom(request: QuitRoomReqBuilder?, callback: DataCallback2<QuitRoomResultWrapper?>?) {
        if (callback != null && request != null) {
            // The same callback is given both as the delegate to ConvertingCallback and as the
            // stored callback field.
            val proxy = QuitCallback(callback, request, callback)
            // The builder is built here, at send time.
            ServiceFactory.get(StudyTogetherIService::class.java).quit(request.build(), proxy)
        }
    }

    fun getPlayUrl(request: GetPlayUrlReqObject?, callback: DataCallback2<GetPlayUrlRspObject?>?) {
        if (callback != null && request != null) {
            val proxy = PlayUrlCallback(callback, request, callback)
            // The request object is converted to its IDL form by its own toIdl method.
            ServiceFactory.get(StudyTogetherIService::class.java).getMusicPlayUrl(request.toIdl(), proxy)
        }
    }

    fun operateMusic2(request: MusicOperationReqObject?, callback: DataCallback2<MusicStateObject?>?) {
        if (callback != null && request != null) {
            val proxy = MusicOperateCallback(callback, request, callback)
            // Here the conversion goes through the static MusicOperationReqObject.toIdl rather
            // than through a method on the request.
            ServiceFactory.get(StudyTogetherIService::class.java).operateMusic(MusicOperationReqObject.toIdl(request), proxy)
        }
    }

    fun alertRoom(request: AlertReqBuilder?, callback: DataCallback2<AlertRspWrapper?>?) {
        if (callback != null && request != null) {
            val proxy = AlertCallback(callback, request, callback)
            ServiceFactory.get(StudyTogetherIService::class.java).alert(request.build(), proxy)
        }
    }

    /**
     * The request parameter is non-null, so only the callback is checked; a null callback means no
     * keep-alive is sent.
     */
    fun keepAlive2(request: KeepAliveReqBuilder, callback: DataCallback2<KeepAliveRspWrapper?>?) {
        if (callback != null) {
            val proxy = KeepAliveCallback(callback, request, callback)
            ServiceFactory.get(StudyTogetherIService::class.java).keepAlive(request.build(), proxy)
        }
    }

    /**
     * Maps keep-alive response models to KeepAliveRspWrapper for the delegate.
     */
    class KeepAliveCallback(delegate: DataCallback2<KeepAliveRspWrapper?>?, private val request: KeepAliveReqBuilder, private val callback: DataCallback2<KeepAliveRspWrapper?>?) : ConvertingCallback<KeepAliveRspModel?, KeepAliveRspWrapper?>(delegate) {

        /**
         * convertDo is the ConvertingCallback override; it only forwards to convertModel, which
         * can also be called directly.
         */
        override fun convertDo(o: KeepAliveRspModel?): KeepAliveRspWrapper? {
            return convertModel(o)
        }

        fun convertModel(model: KeepAliveRspModel?): KeepAliveRspWrapper? {
            return KeepAliveRspWrapper.fromModel(model)
        }
    }

    /**
     * Alert variant, converting AlertRspModel through AlertRspWrapper.fromModel.
     */
    class AlertCallback(delegate: DataCallback2<AlertRspWrapper?>?, private val request: AlertReqBuilder, private val callback: DataCallback2<AlertRspWrapper?>?) : ConvertingCallback<AlertRspModel?, AlertRspWrapper?>(delegate) {

        override fun convertDo(o: AlertRspModel?): AlertRspWrapper? {
            return convertModel(o)
        }

        fun convertModel(model: AlertRspModel?): AlertRspWrapper? {
            return AlertRspWrapper.fromModel(model)
        }
    }

    /**
     * Music operation variant: a single MusicStateModel is converted with fromModel, unlike the
     * list conversion used by the sync handler.
     */
    class MusicOperateCallback(delegate: DataCallback2<MusicStateObject?>?, private val request: MusicOperationReqObject, private val callback: DataCallback2<MusicStateObject?>?) : ConvertingCallback<MusicStateModel?, MusicStateObject?>(delegate) {

        override fun convertDo(o: MusicStateModel?): MusicStateObject? {
            return convertModel(o)
        }

        fun convertModel(model: MusicStateModel?): MusicStateObject? {
            return MusicStateObject.fromModel(model)
        }
    }

    /**
     * Play URL variant, mapping GetPlayUrlRspModel through GetPlayUrlRspObject.fromModel.
     */
    class PlayUrlCallback(delegate: DataCallback2<GetPlayUrlRspObject?>?, private val request: GetPlayUrlReqObject, private val callback: DataCallback2<GetPlayUrlRspObject?>?) : ConvertingCallback<GetPlayUrlRspModel?, GetPlayUrlRspObject?>(delegate) {

        override fun convertDo(o: GetPlayUrlRspModel?): GetPlayUrlRspObject? {
            return convertModel(o)
        }

        fun convertModel(model: GetPlayUrlRspModel?): GetPlayUrlRspObject? {
            return GetPlayUrlRspObject.fromModel(model)
        }
    }

    /**
     * Quit variant; unlike the other callbacks its request field is nullable, though quitRoom only
     * builds it with a non-null request.
     */
    class QuitCallback(delegate: DataCallback2<QuitRoomResultWrapper?>?, private val request: QuitRoomReqBuilder?, private val callback: DataCallback2<QuitRoomResultWrapper?>?) : ConvertingCallback<QuitRoomResultModel?, QuitRoomResultWrapper?>(delegate) {

        override fun convertDo(o: QuitRoomResultModel?): QuitRoomResultWrapper? {
            return convertModel(o)
        }

        fun convertModel(model: QuitRoomResultModel?): QuitRoomResultWrapper? {
            return QuitRoomResultWrapper.fromModel(model)
        }
    }
}
