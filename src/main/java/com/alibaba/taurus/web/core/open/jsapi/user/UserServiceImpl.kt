/*
 * Handles one JS API, getSimpleUserInfoList. process checks its input and dispatches the call. The
 * handler fetches the UserRepository service and runs UserInfoTask on the IO executor. That task
 * later uses SimpleUser to turn User records into a JSON array. A true return means the request
 * was accepted, and the result arrives afterwards through the callback.
 */
package com.alibaba.taurus.web.core.open.jsapi.user

import android.text.TextUtils
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.interfaze.model.User
import java.io.Serializable
import taurus.BridgeRequest
import taurus.FileService
import taurus.JsApiHandler2
import taurus.TaurusSdk
import taurus.UserRepository
import taurus.WebCallback

class UserServiceImpl : JsApiHandler2 {
    override fun process(apiName: String?, request: BridgeRequest?, callback: WebCallback?): Boolean {
        // An empty name or a null request fails with "3" and returns false. An unknown name
        // returns false without calling the callback.
        if (TextUtils.isEmpty(apiName) || request == null) {
            callback?.onFail("3")
            return false
        }
        return when (apiName) {
            "getSimpleUserInfoList" -> handleGetSimpleUserInfoList(request, callback)
            else -> false
        }
    }

    override fun getApiNameList(): MutableList<String> {
        return mutableListOf(
            "getSimpleUserInfoList",
        )
    }

    private fun handleGetSimpleUserInfoList(request: BridgeRequest, callback: WebCallback?): Boolean {
        val userRepository = TaurusSdk.getService(UserRepository::class.java)
        // Without the repository service the call fails the same way as bad input, with "3".
        if (userRepository == null) {
            callback?.onFail("3")
            return false
        }

        // Returns before the query runs, so the callback fires later from the IO thread.
        ThreadPool.getInstance().ioExecutor.execute(UserInfoTask(request, userRepository, callback))
        return true
    }

    internal class SimpleUser : Serializable {
        var accountId = ""
        var notExist = false
        var name = ""
        var nameFullPinyin = ""
        var avatar = ""
        var memo = ""

        /**
         * All six fields are written. fromUser and the defaults use "" in place of null, so no
         * value here is null.
         */
        fun convert(): JSONObject {
            val json = JSONObject()
            json["accountId"] = accountId
            json["notExist"] = notExist
            json["name"] = name
            json["nameFullPinyin"] = nameFullPinyin
            json["avatar"] = avatar
            json["memo"] = memo

            return json
        }

        companion object {
            fun fromUser(user: User): SimpleUser {
                val simpleUser = SimpleUser()
                simpleUser.accountId = user.accountId ?: ""
                // notExist is the negation of the user's exist flag.
                simpleUser.notExist = !user.exist
                simpleUser.name = user.name ?: ""
                simpleUser.nameFullPinyin = user.nameFullPinyin ?: ""
                // The service is looked up once per user. If it is absent, or normalizeUrl yields
                // null, the avatar becomes "".
                val fileService = TaurusSdk.getService(FileService::class.java)
                simpleUser.avatar = fileService?.normalizeUrl(user.avatar) ?: ""
                simpleUser.memo = user.memo ?: ""
                return simpleUser;
            }

            fun toJsonArray(users: List<User>): JSONArray {
                // Order is preserved, so two users give an array of two objects in the same order,
                // and an empty list gives an empty array.
                val simpleUsers= users.map { fromUser(it) }
                val jsonObjects = simpleUsers.map { it.convert() }
                val ja = JSONArray(jsonObjects.size)
                for (json in jsonObjects) {
                    ja.add(json)
                }
                return ja
            }
        }

    }

    companion object
}
