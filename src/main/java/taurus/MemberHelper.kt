/*
 * Keeps the locally stored group member rows in step with member changes pushed by the IM
 * conversation service. registerConversationListener hooks one listener whose two callbacks pass
 * role changes and member changes to private handlers, and member changes are dispatched on
 * roles.changeType to add, remove or update paths. Each path reads or writes MemberStore
 * asynchronously and invalidates that conversation's cache only after a successful write. The add,
 * remove and update paths also call updateMemberVersion, which records the pushed member version
 * in the conversation's local extras; the role-change path does not.
 */
package taurus

import android.support.v4.app.Fragment
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member
import com.alibaba.wukong.im.MemberRoles
import com.alibaba.wukong.im.conversation.MemberRole
import kotlin.LazyThreadSafetyMode

class MemberHelper private constructor() {
    companion object {
        private const val TAG = "MemberHelper"

        /**
         * The SYNCHRONIZED lazy delegate creates a single instance on first access, even when
         * several threads reach it at once.
         */
        val instance: MemberHelper by lazy (LazyThreadSafetyMode.SYNCHRONIZED) { MemberHelper() }
    }



    /**
     * Each call builds and registers a fresh listener object, and nothing here removes it, so
     * repeated calls register more listeners; if the service lookup returns null, nothing is
     * registered and no error is raised.
     */
    fun registerConversationListener() {
        val listener: ConversationChangeListener = object : ConversationChangeListener() {
            override fun onMemberRoleChange(conversation: Conversation, role: Int, ids: MutableList<Long>?) {
                // A null or empty id list is dropped here; toList hands the handler a new
                // read-only list instead of the callback's mutable one.
                if (ids == null || ids.isEmpty()) return
                handleMemberRoleChange(conversation, role, ids.toList())
            }

            override fun onMemberChange(conversation: Conversation, roles: MemberRoles?) {
                // A null MemberRoles has no change type or member list to act on, so it is
                // ignored.
                if (roles == null) return
                handleMemberChange(conversation, roles)
            }
        }
        IMEngine.getIMService(ConversationService::class.java)?.addConversationChangeListener(listener)
    }

    /**
     * Loads the stored rows for uids, overwrites every row's role with the single pushed role and
     * writes them back; the member version is left untouched on this path.
     */
    private fun handleMemberRoleChange(conversation: Conversation, role: Int, uids:  List<Long>?) {
        val cid = conversation.conversationId()
        Logger3.info(TAG, "GroupMember_ handleMemberRoleChange, cid=$cid, role=$role, uids.size=${uids?.size}")
        MemberStore.instance.queryMembers(cid, uids, object: Callback<Any?> {
            override fun onSuccess(data: Any?) {
                // The result is cast to a list of MemberItem2; a null or empty list ends the
                // handler without any write.
                val members = data as List<MemberItem2>?
                if (members.isNullOrEmpty()) return
                members.forEach {
                    // The Int role is widened to Long to fit the row field, e.g. role 2 is stored
                    // as 2L.
                    it.role = role.toLong()
                }
                MemberStore.instance.updateMembers(cid, members, object : Callback<Any?> {
                    override fun onSuccess(data: Any?) {
                        // The cache is dropped only after the write succeeds, so the next read
                        // reloads the updated rows from the store.
                        MemberStore.instance.invalidateCache(cid)
                    }

                    override fun onException(error: String?, reason: String?) {
                        Logger3.info(TAG, "GroupMember_ handleMemberRoleChange query failed, code=$error, reason=$reason")
                    }

                    override fun onProgress(data: Any?, progress: Int) {
                    }
                })
            }

            override fun onException(error: String, reason: String) {
                Logger3.info(TAG, "GroupMember_ handleMemberRoleChange failed, cid=$cid, code=$error, reason=$reason")
            }

            override fun onProgress(data: Any?, progress: Int) {
            }
        })
    }

    private fun handleMemberChange(conversation: Conversation, roles: MemberRoles) {
        val cid = conversation.conversationId()
        val list = roles.memberList
        Logger3.info(TAG, "GroupMember_OnMemberChange handleMemberChange, cid=$cid, changeType=${roles.changeType}, list.size=${list?.size}")
        // Only changeType 2, 3, 4 and 7 to 10 are acted on; any other value ends after the log
        // line.
        when (roles.changeType) {
            // For changeType 2 the local member count is read first, and the add runs only when it
            // is positive, so nothing is inserted for a conversation with no stored members.
            2 -> MemberCount.instance.getCount(cid, object: Callback<Any?> {
                override fun onSuccess(data: Any?) {
                    val count = data as Int?
                    if (count == null || count <= 0) {
                        // 成员数为空，跳过本次新增
                    } else {
                        roles.memberList?.run {
                            // memberList is read again when the count arrives; a null list skips
                            // the add.
                            handleMemberAdd(conversation, this, roles.memberVersion)
                        }
                    }
                }
                override fun onException(error: String?, reason: String?) {
                    Logger3.info(TAG, "GroupMember_GetCount failed, code=$error, reason=$reason")
                }

                override fun onProgress(data: Any?, progress: Int) {
                }
            })
            3, 4 -> {
                // A null member list skips the removal.
                roles.memberList
                        ?.run { handleMemberRemove(conversation, this, roles.memberVersion) }
            }
            7, 8, 9, 10 -> {
                // Both the id list and the map are keyed by mOpenId; with duplicate ids, toMap
                // keeps the last MemberRole for that id.
                val ids = roles.memberList?.map { it.mOpenId }
                val memberRoleMap = roles.memberList?.map { it.mOpenId to it }?.toMap()
                // Both values are null only when memberList is null, and then no update is made.
                if (ids != null && memberRoleMap != null) {
                    handleMemberUpdate(conversation, ids, memberRoleMap, roles.memberVersion)
                }
            }
        }
    }

    /**
     * Turns the pushed MemberRole entries into Member objects via MemberRoleFacade, then runs them
     * through LoadPresenter with a presenter that has no UI; the insert into MemberStore happens
     * inside showMembers, so it runs only if LoadPresenter delivers rows through that callback.
     */
    private fun handleMemberAdd(conversation: Conversation, list: List<MemberRole>, version: Long) {
        val cid = conversation.conversationId()
        MemberRoleFacade.queryMembers(list, true, object: Callback<Any?> {
            override fun onSuccess(data: Any?) {
                val members = data as List<Member>?
                if (members.isNullOrEmpty()) {
                    Logger3.info(TAG, "GroupMember_ convertMembers failed")
                    return
                }
                // 插入db，复用MemberListPresenter中的逻辑
                val list = ArrayList(members)
                // needCount = false is set on the selection passed to handleMembers together with
                // the member list.
                val sel = ConvSelection().apply {
                    conversationId = cid
                    this.conversation = conversation
                    needCount = false
                }
                LoadPresenter(object: MemberListContract.Presenter {
                    override fun showMembers(members: MutableList<MemberItem2>) {
                        MemberStore.instance.insertMembers(cid, members, object : Callback<Any?> {
                            override fun onSuccess(data: Any?) {
                                // The version is recorded before the cache is invalidated, and
                                // only when the insert succeeded.
                                updateMemberVersion(version, conversation)
                                MemberStore.instance.invalidateCache(cid)
                            }

                            override fun onException(error: String?, reason: String?) {
                                Logger3.info(TAG, "GroupMember_Insert handleMemberAdd insert failed, code=$error, reason=$reason")
                            }

                            override fun onProgress(data: Any?, progress: Int) {
                            }
                        })
                    }

                    override fun showLoading3() {
                    }

                    override fun dismissLoading() {
                    }

                    // 以下函数没有多大作用
                    override fun getFragment(): Fragment? {
                        return null
                    }

                    override fun showLoading() {
                    }

                    override fun isActive(): Boolean {
                        return true
                    }

                    override fun setPresenter(presenter: BasePresenter2?) {
                    }

                    override fun showError(tips: String?, detail: String?) {
                    }
                }).handleMembers(list, sel)
            }

            override fun onException(error: String, reason: String) {
                Logger3.info(TAG, "GroupMember_ convertMembers failed, cid=$cid, code=$error, reason=$reason")
            }

            override fun onProgress(data: Any?, progress: Int) {
            }
        })
    }

    /**
     * Deletes the removed members' rows by mOpenId; the shared callback advances the member
     * version and invalidates the cache after either kind of delete.
     */
    private fun handleMemberRemove(conversation: Conversation, removes: List<MemberRole>, version: Long) {
        val cid = conversation.conversationId()
        val removeIds = removes.map { it.mOpenId }
        val callback = object: Callback<Any?> {
            override fun onSuccess(data: Any?) {
                updateMemberVersion(version, conversation)
                MemberStore.instance.invalidateCache(cid)
            }

            override fun onException(error: String?, reason: String?) {
                Logger3.info(TAG, "GroupMember_Delete handleMemberRemove delete failed, code=$error, reason=$reason")
            }

            override fun onProgress(data: Any?, progress: Int) {
            }
        }
        // When the current user is among the removed ids, every stored row for the conversation is
        // deleted rather than only the listed ones.
        if (removeIds.contains(UserEngineInterface.getInterfaceImpl().currentUid)) {
            MemberStore.instance.deleteAllMembers(cid, callback)
            if (ImGrayConfig.isGroupSettingsBotsCacheEnabled()) {
                // The robots cache for the conversation is dropped with a null callback, so its
                // result is not awaited.
                RobotsService.getService().deleteRobotsAsync(cid, null)
            }
        } else {
            MemberStore.instance.deleteMembers(cid, removeIds, callback)
        }
    }

    /**
     * Loads the stored rows for ids, copies role, role ids and group nick from the matching pushed
     * MemberRole into each row, and writes the whole list back.
     */
    private fun handleMemberUpdate(conversation: Conversation, ids: List<Long>, memberRoleMap: Map<Long, MemberRole>, version: Long) {
        val cid = conversation.conversationId()
        MemberStore.instance.queryMembers(cid, ids, object: Callback<Any?> {
            override fun onSuccess(data: Any?) {
                val members = data as List<MemberItem2>?
                if (members.isNullOrEmpty()) return
                // 构造新的members
                members.forEach {
                    // Rows are matched by uid against keys built from mOpenId; a row with no match
                    // is left unchanged but is still written back.
                    val memberRole = memberRoleMap[it.uid]
                    if (memberRole != null) {
                        it.role = memberRole.mRole.toLong()
                        it.roleIds = MemberRoleFacade.parseIds(memberRole.extension)
                        // With no group nick object this sets groupNick to null, replacing any
                        // stored nick.
                        it.groupNick = memberRole.mGroupNickObject?.groupNick
                    }
                }
                // save db
                MemberStore.instance.updateMembers(cid, members, object : Callback<Any?> {
                    override fun onSuccess(data: Any?) {
                        updateMemberVersion(version, conversation)
                        MemberStore.instance.invalidateCache(cid)
                    }

                    override fun onException(error: String?, reason: String?) {
                        Logger3.info(TAG, "GroupMember_Update handleMemberChange update failed, code=$error, reason=$reason")
                    }

                    override fun onProgress(data: Any?, progress: Int) {
                    }
                })
            }

            override fun onException(error: String, reason: String) {
                Logger3.info(TAG, "GroupMember_Query handleMemberChange failed, cid=$cid, code=$error, reason=$reason")
            }

            override fun onProgress(data: Any?, progress: Int) {
            }
        })
    }

    /**
     * The server version is written whenever it differs from the stored one and is nonzero; the
     * local version advances only by exactly one step and only when the group-role feature is on.
     * Example: local 5, server 5, pushed 6 writes both keys; pushed 8 writes only
     * serverMemberVersion, leaving local at 5.
     */
    private fun updateMemberVersion(version: Long, conversation: Conversation) {
        val lastServerMemberVersion = conversation.serverMemberVersion
        val lastLocalMemberVersion = conversation.localMemberVersion
        val updateMap = HashMap<String, String>()
        if (lastServerMemberVersion != version && version != 0L) {
            updateMap["serverMemberVersion"] = version.toString()
        }
        if (lastLocalMemberVersion.isNextVersion(version) && ImGrayConfig.isGroupRoleFeatureEnabled()) {
            updateMap["localMemberVersion"] = version.toString()
            Logger3.info(TAG, "GroupMember_OnMemberChange cid =${conversation.conversationId()}, lastServerMemberVersion =$lastServerMemberVersion, " +
                    "lastLocalMemberVersion =$lastLocalMemberVersion")
        }
        if (updateMap.isNotEmpty()) {
            // The conversation's extras are written only when at least one key changed.
            conversation.updateLocalExtrasByKeys(updateMap)
        }
    }

    private fun Long.isNextVersion(version: Long): Boolean {
        // Example: 5.isNextVersion(6) is true and 5.isNextVersion(7) is false; for Long.MAX_VALUE,
        // this + 1 wraps to Long.MIN_VALUE.
        return version == this + 1
    }
}
