/*
 * Bridges plugin actions to the StudyRoom handler from RoomManager. Each action turns its JSON
 * arguments into a room bean with JsonUtils and hands it to the handler. The handler is fetched on
 * create and told to close the room on destroy. When no handler is available, the actions skip the
 * handler call and still report OK once their arguments are present.
 */
package com.alibaba.lightapp.runtime.plugin.internal

import com.alibaba.dingtalk.interactiveroom.biz.RoomTypeEnum
import com.alibaba.dingtalk.interactiveroom.biz.bean.InteractiveRoomObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MemberStateObject
import com.alibaba.dingtalk.interactiveroom.biz.bean.MusicOperationReqObject
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.ActionResponse.Status
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import org.json.JSONObject
import taurus.JsonUtils
import taurus.RoomManager
import taurus.StudyRoomApi

class StudyRoom : Plugin() {
    private var mRoom: StudyRoomApi? = null

    override fun onCreate() {
        super.onCreate()
        mRoom = RoomManager.getRoomHandler(RoomTypeEnum.StudyRoom)
    }

    @PluginAction(async = false)
    fun initRoom(req: ActionRequest): ActionResponse {
        return try {
            // A missing or non-object room argument is rejected before the handler is called.
            val roomObject = req.args.optJSONObject("room")
                ?: return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "room is null"))
            val room = mRoom?.enterRoom(
                JsonUtils.fromJson(
                    roomObject.toString(),
                    InteractiveRoomObject::class.java
                )
            )
            // Echoes the room returned by enterRoom. When it is null, JSONObject.put drops the
            // key, so the result has no room field.
            ActionResponse(Status.OK, JSONObject().apply {
                put("room", if (room != null) JSONObject(JsonUtils.toJson(room)) else null)
            })
        } catch (e: Exception) {
            ActionResponse(Status.ERROR, "initRoom exception:" + e.message)
        }
    }

    @PluginAction(async = false)
    fun operateMusic(req: ActionRequest): ActionResponse {
        return try {
            val request = req.args.optJSONObject("request")
                ?: return ActionResponse(Status.ERROR, Plugin.buildErrorResult(2, "request is null"))
            mRoom?.onMusicOperation(
                JsonUtils.fromJson(
                    request.toString(),
                    MusicOperationReqObject::class.java
                )
            )
            ActionResponse(Status.OK, JSONObject())
        } catch (e: Exception) {
            ActionResponse(Status.ERROR, "operateMusic exception:" + e.message)
        }
    }

    @PluginAction(async = false)
    fun reportMemberState(req: ActionRequest): ActionResponse {
        // Unlike the other actions, this one parses the whole args object as the member state.
        return try {
            mRoom?.onMemberStateChange(
                JsonUtils.fromJson(
                    req.args.toString(),
                    MemberStateObject::class.java
                )
            )
            ActionResponse(Status.OK, JSONObject())
        } catch (e: Exception) {
            ActionResponse(Status.ERROR, "reportMemberState exception:" + e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the room entered through initRoom, if a handler was obtained.
        mRoom?.closeRoom()
    }
}
