/*
 * Looks up, caches and updates group member nicknames, first checking local storage and then the
 * group service. listGroupNicks drops members already known to be missing, asks the local cache
 * through getGroupNick, then fetches the rest from the server through fetchGroupMembers.
 * NickMergeCallback joins server results with the partial local results before answering the
 * caller. cachedKeys records members the server returned nothing for, and changes to it are posted
 * to the UI thread. A conversation listener registered at construction stores pushed nick changes
 * locally and clears their miss keys.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMGroupGetMembersListener
import com.alibaba.android.ark.AIMGroupMember
import com.alibaba.android.ark.AIMGroupMemberNickUpdateListener
import com.alibaba.android.ark.AIMGroupMemberUpdateNick
import com.alibaba.android.ark.AIMUserId
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.wukong.Callback
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.MemberRoles

class GroupNickServiceImpl : GroupNickServiceImpl2() {
    private val TAG = "GroupNickServiceImplV2"
    /**
     * Each key is the conversation id joined to the uid with a ':' separator. Keys are added for
     * misses and removed when a pushed or updated nick for that member is stored.
     */
    private val cachedKeys = HashSet<String>()

    /**
     * Registering here ties push updates to this instance for its whole life, so pushed member
     * changes reach the same cachedKeys that listGroupNicks reads.
     */
    init {
        ConversationListenerRegistry.addListener(object : ConversationChangeListener() {
            override fun onMemberChange(conversation: Conversation?, members: MemberRoles?) {
                ImLog.logInfo(
                    TAG,
                    "${conversation?.conversationId()},${members?.changeType},${members?.memberVersion}"
                )
                val nicks = toGroupNicksFromRoles(members)
                // 更新本地
                updateLocalGroupNicks(nicks, null, false)
                // Removals run on the UI thread, the same thread handleMembersResult uses to add
                // keys, so writes to the set stay on one thread.
                ThreadPool.getInstance().runOnUiThread {
                    nicks.forEach { cachedKeys.remove(missKey(it.conversationId, it.openId)) }
                }
            }

        })
    }

    /**
     * Sends the new nick to the group service, using the nick itself as operatorNick. If
     * getGroupService returns null, no request is made and the callback is never called.
     */
    override fun updateGroupNick(nick: GroupNickObject?, callback: Callback<Void>?) {
        val groupService = AimServiceManager.getMultiConvService().getGroupService()
        val updateNick = AIMGroupMemberUpdateNick()
        val uId = AIMUserId(nick?.openId.toString() + "", AuthService.getInstance().domain)
        updateNick.cid = nick?.conversationId
        updateNick.nick = nick?.groupNick
        updateNick.uid = uId
        updateNick.operatorNick = nick?.groupNick
        groupService?.UpdateGroupMemberNick(
            updateNick,
            object : AIMGroupMemberNickUpdateListener {
                override fun OnSuccess(member: AIMGroupMember) {
                    val nickObject = toGroupNickObject(member)
                    // 缓存本地
                    cacheNick(nickObject)
                    ThreadPool.getInstance().runOnUiThread {
                        cachedKeys.remove(missKey(nickObject.conversationId, nickObject.openId))
                        callback?.onSuccess(null)
                        ImLog.logDebug(TAG, "UpdateGroupMemberNick Success:${member.toString()}")
                    }
                }

                override fun OnFailure(error: AIMError) {
                    reportFailure("UpdateGroupMemberNick", error, callback)
                }

            })
    }

    /**
     * A uid that cannot be parsed as a Long is logged and leaves openId unset rather than failing
     * the whole conversion.
     */
    private fun toGroupNickObject(member: AIMGroupMember): GroupNickObject {
        val nickObject = GroupNickObject()
        nickObject.conversationId = member.cid
        nickObject.groupNick = member.groupNick
        nickObject.completeIfNecessary()
        if (member.uid != null) {
            try {
                nickObject.openId = member.uid.uid.toLong()
            } catch (e: Exception) {
                e.message?.let { ImLog.logError(TAG, it) }
            }
        }
        return nickObject
    }

    /**
     * Reports the error code and reason to the callback on the UI thread.
     */
    private fun reportFailure(function: String, error: AIMError, callback: Callback<*>?) {
        ThreadPool.getInstance().runOnUiThread {
            callback?.onException(error.code.toString(), error.reason)
            ImLog.logError(TAG, "$function Fail:${error.toString()}")
        }
    }

    /**
     * Builds the key used in cachedKeys, for example cid "c1" and uid 42 give "c1:42"; a null cid
     * gives "null:42".
     */
    private fun missKey(cid: String?, uid: Long): String {
        return "$cid:$uid"
    }

    /**
     * Both cid and memberIds must be non-null, otherwise the callback gets onException and nothing
     * is looked up.
     */
    override fun listGroupNicks(cid: String?, memberIds: List<Long>?, callback: Callback<List<GroupNickObject>>?) {
        if (cid == null || memberIds == null) {
            callback?.onException("param invalid", "cid or openIds is null")
            return
        }
        // 检查缓存,过滤出缓存不存在的uid
        val excludeUids = memberIds.toMutableList()
        // Removes members already known to have no nick. For memberIds [1, 2, 3] with "c:2" in
        // cachedKeys, excludeUids becomes [1, 3].
        val iterator = excludeUids.iterator()
        while (iterator.hasNext()) {
            val uid: Long = iterator.next()
            if (cachedKeys.contains(missKey(cid, uid))) {
                iterator.remove()
            }
        }
        // When every requested member is a known miss, the caller gets an empty list and no lookup
        // is made.
        if (excludeUids.isEmpty()) {
            callback?.onSuccess(ArrayList<GroupNickObject>(0))
            return
        }
        // 获取缓存
        val tempResult = ArrayList<GroupNickObject>()
        // 最后合并数据，回调结果
        val mergeCallback: Callback<List<GroupNickObject>> = NickMergeCallback(tempResult,callback)

        getGroupNick(cid, excludeUids, object : Callback<List<GroupNickObject>> {
            override fun onProgress(nicks: List<GroupNickObject>?, progress: Int) {
            }

            override fun onSuccess(cacheNicks: List<GroupNickObject>?) {
                // Only the counts are compared, so a local result that matches the request size is
                // returned as is and skips both the merge and the server.
                if (cacheNicks != null && excludeUids.size == cacheNicks.size) {
                    ImLog.logInfo(TAG, "get cache success = $excludeUids")
                    callback?.onSuccess(cacheNicks)

                    return
                }
                val serverFetchIds: MutableList<Long> = excludeUids.toMutableList()
                val cacheUids = java.util.ArrayList<Long>()
                if (cacheNicks != null) {
                    tempResult.addAll(cacheNicks)
                    //保存缓存 uid 用于从上面过滤已经存在缓存的数据
                    for (cacheNick in cacheNicks) {
                        // Cached nicks with openId 0 are not counted as found, so their members
                        // are fetched from the server again.
                        if (cacheNick.openId != 0L) cacheUids.add(
                            cacheNick.openId
                        )
                    }
                }
                // 从网络获取nick
                if (cacheUids.size > 0) {
                    // For excludeUids [1, 3] with a cached nick for 1, serverFetchIds becomes [3]
                    // and tempResult holds the nick for 1.
                    serverFetchIds.removeAll(cacheUids)
                }
                ImLog.logInfo(TAG, "get from server = $serverFetchIds")
                fetchGroupMembers(serverFetchIds, cid, mergeCallback)

            }

            // When the local lookup fails, tempResult stays empty and every remaining member is
            // fetched from the server.
            override fun onException(code: String?, reason: String?) {
                ImLog.logError(TAG, "get cache exception = $code,$reason")
                // 从网络获取nick
                fetchGroupMembers(excludeUids, cid, mergeCallback)
            }
        })
    }

    /**
     * Only the refreshed server result is used; the OnLocal result is ignored. The request is also
     * reported through an encryption trace built from the user id list.
     */
    private fun fetchGroupMembers(serverFetchIds: MutableList<Long>, cid: String, callback: Callback<List<GroupNickObject>>?) {
        val groupService = AimServiceManager.getMultiConvService().getGroupService()
        val userIds = ArrayList<AIMUserId>()
        serverFetchIds?.forEach {
            userIds.add(
                AIMUserId(
                    it.toString() + "",
                    AuthService.getInstance().domain
                )
            )
        }
        val temp = userIds.toString().toByteArray()
        val trace = ImRpcClient.createEncryptionInfo("/r/GroupChatMember/getMembers", temp)
        groupService?.GetMembers(cid, userIds, object : AIMGroupGetMembersListener {
            override fun OnLocal(members: ArrayList<AIMGroupMember>) {
            }

            override fun OnRefresh(members: ArrayList<AIMGroupMember>) {
                handleMembersResult(cid, serverFetchIds, members, callback)
                trace?.onSuccess(null, "$members")
            }

            override fun OnFailure(error: AIMError) {
                reportFailure("GetMembers", error, callback)
                trace?.onFailure(error.code.toString(), error.reason)
            }
        })
    }

    /**
     * Runs on the UI thread. An empty result marks every requested uid as missing. In a non-empty
     * result, requested uids that are absent are not marked, so they are requested again next
     * time.
     */
    private fun handleMembersResult(cid: String, uids: MutableList<Long>?, members: ArrayList<AIMGroupMember>, callback: Callback<List<GroupNickObject>>?) {
        ThreadPool.getInstance().runOnUiThread {
            if (members.size == 0) { // 无论什么原因一个都没查出 全部缓存
                for (uid in uids!!) {
                    // 缓存不存在的nick
                    cachedKeys.add(missKey(cid, uid))
                }
                callback?.onSuccess(ArrayList(0))
                return@runOnUiThread
            }
            val groupNickObjects = toGroupNickObjects(members)
            // Server results are written to local storage so later getGroupNick calls can serve
            // them.
            updateLocalGroupNicks(groupNickObjects, null, false)
            callback?.onSuccess(groupNickObjects)
        }

    }

    private fun toGroupNickObjects(members: List<AIMGroupMember>): MutableList<GroupNickObject> {
        val result: MutableList<GroupNickObject> = ArrayList(members.size)
        if (members.size > 0) {
            for (member in members) {
                result.add(toGroupNickObject(member))
            }
        }
        return result
    }

    /**
     * A null roles object or member list gives an empty list, and members without a nick object
     * are skipped. The nick objects are completed in place and added as the same references.
     */
    private fun toGroupNicksFromRoles(roles: MemberRoles?): MutableList<GroupNickObject> {
        if (roles == null || roles.memberList == null) {
            return ArrayList()
        }
        val result = ArrayList<GroupNickObject>(roles.memberList.size)
        if (roles.memberList.size > 0) {
            for (member in roles.memberList) {
                if (member?.mGroupNickObject != null) {
                    val groupNickObject = member.mGroupNickObject
                    groupNickObject.completeIfNecessary()
                    result.add(member.mGroupNickObject)
                }
            }
        }
        return result
    }

    /**
     * Forwards progress and exceptions unchanged. On success it returns the server nicks first,
     * then the locally cached ones: for server [nick3] and cached [nick1] the caller gets [nick3,
     * nick1].
     */
    private class NickMergeCallback constructor(
        private val tempResult: ArrayList<GroupNickObject>,
        private val callback: Callback<List<GroupNickObject>>?) : Callback<List<GroupNickObject>> {
        override fun onProgress(nicks: List<GroupNickObject>?, index: Int) {
            deliverProgress(nicks, index)
        }

        override fun onSuccess(nicks: List<GroupNickObject>?) {
            mergeAndDeliver(nicks)
        }

        override fun onException(code: String?, reason: String?) {
            if(callback != null) callback.onException(code, reason)
        }

        private fun deliverProgress(nicks: List<GroupNickObject>?, index: Int) {
            callback?.onProgress(nicks, index)
        }

        private fun mergeAndDeliver(serverFetchedNicks: List<GroupNickObject>?) {
            val mergeList: MutableList<GroupNickObject> =
                ArrayList()
            if (serverFetchedNicks != null && !serverFetchedNicks.isEmpty()) {
                mergeList.addAll(serverFetchedNicks)
            }

            if (!tempResult.isEmpty()) {
                mergeList.addAll(tempResult)
            }
            callback?.onSuccess(mergeList)
        }
    }
}
