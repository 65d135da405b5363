package taurus

import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.IChooseControl
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member
import java.util.concurrent.atomic.AtomicInteger

internal class ContactSelectLoadPresenter(private val mView: ContactSelectContracts.ContactSelectView) : ContactSelectContracts.ContactSelectPresenter {
    private val pendingUids: List<Long> = ArrayList<Long>()

    init {
        // The view is given this presenter as soon as the presenter is constructed.
        mView.setPresenter(this as ContactSelectContracts.ContactSelectPresenter)
    }

    override fun load(args: ConvSelection) {
        loadData(args)
    }

    private fun loadData(conversation: ConvSelection) {
        if (conversation.getConversation() == null) {
            ImLog.logInfo("LoadPresenter", "loadData with null conversation")
            // With no conversation an empty list is published so the view still leaves its loading
            // state.
            buildAndPublishItems(null, null, conversation)
            return
        }
        listMembers(conversation)
    }

    private fun updateLocalNicks(members: List<Member>) {
        var groupNickService =
            IMEngine.getIMService(GroupNickService::class.java) as GroupNickService
        groupNickService.updateLocalGroupNicks(
            MemberGroupNickUtils.extractGroupNicks(members),
            LoadPresenter.GroupNickUpdateCallback(),
            true
        )
    }

    private fun buildItem(
        conversation: ConvSelection,
        member: Member?,
        profile: UserProfileObject
    ): MemberItem2 {
        var isRobot = true
        val memberItem2 = MemberItem2()
        // Robot if the member says so or the profile userType is 5; a null member falls back to
        // the profile check alone.
        if (!(member != null && member.isRobot()) && profile.userType != 5) {
            isRobot = false
        }
        memberItem2.setRobot(isRobot)
        memberItem2.setAlias(profile.alias)
        memberItem2.setAliasPinyin(profile.aliasPinyin)
        memberItem2.setCid(conversation.getCid())
        memberItem2.setNickPinyin(profile.nickPinyin)
        memberItem2.setUid(profile.uid.toLong())
        memberItem2.setAvatarMediaId(profile.avatarMediaId)
        // Without a member the item is treated as an ordinary role and has no group nick.
        val roleType = member?.roleType() ?: Member.RoleType.ORDINARY
        memberItem2.setRoleType(roleType.typeValue())
        memberItem2.setLoadTime(System.currentTimeMillis() / 86400)
        val groupNick: GroupNickObject? = if (member == null) null else member.groupNick()
        memberItem2.setGroupNick((if (groupNick == null) null else groupNick.getGroupNick()))
        memberItem2.setRealName(profile.realName)
        memberItem2.setNick(
            ImDisplayNameUtils.getDisplayName(
                memberItem2.getPrimaryName(),
                memberItem2.getSecondaryName(),
                ResolverHolder.getInstance().resolve(memberItem2.getNick())
            )
        )
        val j: String? = conversation.getActivityIdentify()
        // String?.equals is null-safe, so a null activity identifier falls to the
        // MEMBER_GROUP_NORMAL branch.
        if (j.equals("ACTIVITY_IDENTIFY_AT") ||
            j.equals("ACTIVITY_IDENTIFY_AT_MAP")
        ) {
            memberItem2.setDisplayName(
                DisplayNames.displayName(
                    ImUserDisplaySituation.AT_LIST_GROUP_NORMAL,
                    memberItem2.getNick(),
                    memberItem2.getAltName(),
                    memberItem2.getExtraName()
                )
            )
        } else {
            memberItem2.setDisplayName(
                DisplayNames.displayName(
                    ImUserDisplaySituation.MEMBER_GROUP_NORMAL,
                    memberItem2.getNick(),
                    memberItem2.getAltName(),
                    memberItem2.getExtraName()
                )
            )
        }

        val extensionMap = profile.extensionMap
        if (extensionMap != null) {
            var orgList: List<User.SimpleOrganization>? =
                try {
                    JSON.parseArray(
                        extensionMap["userMainPositionLinesKey"],
                        User.SimpleOrganization::class.java
                    )
                } catch (e: Exception) {
                    // A malformed position string yields no org names instead of failing the whole
                    // item.
                    emptyList<User.SimpleOrganization>()
                }

            val selfDomainCode = extensionMap["selfDomainCodeKey"]
            val userDomainCode: String? = extensionMap["userDomainCodeKey"]
            val joinOrgName = OrgNameUtils.joinOrgNames(orgList)
            // Same domain, or no own domain code, shows the plain org names; otherwise the domain
            // tag is appended, e.g. "Sales" and tag "X" give "Sales@X".
            if (selfDomainCode == null || selfDomainCode == userDomainCode) {
                memberItem2.setOrgName(joinOrgName)
            } else {
                memberItem2.setOrgName(
                    joinOrgName + "@" + extensionMap["userDomainTagKey"]
                )
                // When choosing admins, members from another domain are put on the disabled list
                // so they cannot be picked.
                if (conversation.getActivityIdentify() == "identify_add_admin") {

                    if (conversation.getChooseControl() != null) {
                        val control: IChooseControl<UserIdentityObject>? = conversation.getChooseControl()
                        var disabledResult: MutableList<UserIdentityObject>? = null
                        if (control != null) {
                            disabledResult = control.getDisableSelectResult()
                        }
                        disabledResult!!.add(ChatMemberHelper.toUserIdentity(memberItem2))
                    } else {
                        conversation.getDisabledUsers().add(ChatMemberHelper.toUserIdentity(memberItem2))
                    }
                }
            }
        }
        return memberItem2
    }

    private fun listMembers(conversation: ConvSelection) {
        IMEngine.getIMService(ConversationService::class.java)
            .listMembersV2(conversation.getCid(),
                0,
                conversation.getMemberCount(),
                object : Callback<MutableList<Member>> {
                    override fun onProgress(members: MutableList<Member>, p1: Int) {

                    }

                    override fun onSuccess(data: MutableList<Member>?) {
                        // An empty or null member list is only logged; no list and no error are
                        // sent to the view.
                        if (data.isNullOrEmpty()) {
                            ImLog.logInfo("LoadPresenter", "listMembers failed")
                            return
                        }

                        // Group nicks carried by the members are written to the local store; the
                        // outcome is only logged.
                        updateLocalNicks(data)
                        loadBotUsers(conversation, object : ResultCallback2<List<Member>> {
                            override fun onSuccess(data2: List<Member>) {
                                // Bot members are appended after the human members in the same
                                // list before indexing.
                                data.addAll(data2)
                                handleMembers(data, conversation)
                            }
                        })
                    }

                    override fun onException(code: String?, reason: String?) {
                        ImLog.logInfo(
                            "LoadPresenter",
                            "listMembers failed, code=" + code + ", reason=" + reason
                        )
                        mView.showLoadError()
                    }

                })
    }

    private fun loadBotUsers(conversation: ConvSelection, callback: Callback<List<Member>>) {
        // Conversations without bots report an empty list right away so the same continuation
        // runs.
        if (!conversation.shouldLoadBots()){
            callback.onSuccess(emptyList());
            return;
        }
        val botCallback = BotUserCallback(conversation , callback)
        BotModelService.getInstance().listBotUserByCid(conversation.getCid(), botCallback)
    }

    fun handleMembers(members: List<Member>?, args: ConvSelection) {
        ImLog.logInfo("LoadPresenter", "handleMembers members.size=" + members?.size)
        if (members.isNullOrEmpty()) {
            buildAndPublishItems(null, null, args)
            return
        }
        val memberMap = LinkedHashMap<Long, Member>()
        indexMembers(memberMap, members)
        loadUserProfiles(args, memberMap)
    }

    private fun loadUserProfiles(conversation: ConvSelection, memberMap: Map<Long, Member>) {
        // Profiles are requested in batches of at most 10000 uids
        val uidBatches =
            memberMap.keys.toList().windowed(
                10000,
                10000,
                true
            )
        // Publishing waits for every batch: the counter starts at the batch count and only the
        // callback that brings it to zero builds the list. If no member has a user there are no
        // batches, so nothing is published.
        val remaining = AtomicInteger(uidBatches.size)
        val batchCallback = object : ResultCallback2<List<UserProfileObject>> {
            override fun onSuccess(data: List<UserProfileObject>?) {
                if (remaining.decrementAndGet() <= 0) {
                    buildAndPublishItems(data, memberMap, conversation)
                }
            }
        }
        val size = uidBatches.size
        for (i in 0 until size) {
            fetchProfilesBatch(uidBatches[i], conversation, memberMap, batchCallback)
        }
    }

    private fun indexMembers(map: MutableMap<Long, Member>, members: List<Member>) {
        val size = members.size
        for (i in 0 until size) {
            val member: Member = members[i]
            val user = member.user()
            if (user != null) {
                // Keyed by openId, so a later member with the same openId replaces the earlier one
                // but keeps the first one's position in the LinkedHashMap.
                map[user.openId()] = member
            }
        }
    }

    private fun fetchProfilesBatch(
        uids: List<Long>,
        conversation: ConvSelection,
        memberMap: Map<Long, Member>,
        callback: ResultCallback2<List<UserProfileObject>>
    ) {
        // Streamed chunks from onProgress collect here; onDataReceived adds the final chunk and
        // reports the whole batch once.
        val accumulated = ArrayList<UserProfileObject>()
        val dataCallback: DataCallback2 = object : DataCallback2 {
            override fun onProgress(p0: Any?, p1: Int) {
                if (p0 !is List<*>) {
                    return
                }
                val batch: List<UserProfileObject> = p0 as List<UserProfileObject>
                ImLog.logInfo(
                    "LoadPresenter",
                    "loadUserProfilesBatch onProgress.size=" + batch.size + ", cid=" + conversation.getCid()
                )
                accumulated += batch
            }


            override fun onDataReceived(data: Any?) {
                val batch: List<UserProfileObject>? = data as List<UserProfileObject>?
                ImLog.logInfo(
                    "LoadPresenter",
                    "loadUserProfilesBatch onDataReceived.size=" + batch?.size + ", cid=" + conversation.getCid()
                )
                accumulated.addAll(batch ?: emptyList())
                callback.onSuccess(accumulated)
            }

            // A failed batch never calls the callback, so the shared counter never reaches zero
            // and no list is built from this load.
            override fun onException(code: String?, reason: String?) {
                mView.showLoadError()
            }

        }
        ContactInterface.getInterfaceImpl().getUserProfileByUidsStreaming(uids, 100, dataCallback)
    }

    private fun buildAndPublishItems(
        data: List<UserProfileObject>?,
        memberMap: Map<Long, Member>?,
        conversation: ConvSelection
    ) {
        // Items are built on a new background thread per call, and the result is handed to the
        // view on the UI thread.
        runInBackground(Runnable {

            val items: List<MemberItem2> = data?.map {
                // A profile with no matching member is still built, with a null member.
                val memberItem = memberMap?.get(it.uid)
                buildItem(conversation, memberItem, it)
            } ?: emptyList()
            val list: MutableList<MemberItem2> = items.toMutableList()

            // Drop duplicates while keeping the original order
            val uniques = LinkedHashSet<MemberItem2>()
            // Relies on MemberItem2 equality; the LinkedHashSet keeps the first occurrence in its
            // original order.
            uniques.addAll(list)
            list.clear()
            list.addAll(uniques)
            val iterator = list.iterator()
            // Members whose uid is already selected are removed, so they are not offered again.
            while (iterator.hasNext()) {
                val item = iterator.next()
                val selectedUids: List<Long?> = conversation.getSelectedUids()
                if (selectedUids.contains(item.getUid())) {
                    iterator.remove()
                }
            }
            ImLog.logInfo(
                "LoadPresenter",
                "onDataLoaded members.size=" + list.size + ", cid=" + conversation.getCid()
            )
            CallbackUtils.runOnUiThread(Runnable {
                mView.showMembers(list)
            })
        })
    }

    private fun runInBackground(runnable: Runnable) {
        ActivityUtils.newThread("LoadPresenter" + hashCode()).start(runnable)
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    class BotUserCallback(
        private val conversation: ConvSelection,
        private val callback: Callback<List<Member>>
    ) : DataCallback2 {

        override fun onProgress(p0: Any?, p1: Int) {
        }

        override fun onDataReceived(data: Any?) {
            val robots = data as List<Member>?
            ImLog.logInfo(
                "LoadPresenter",
                "listBotUserByCid, cid=" + conversation.getCid() + ", robots.size=" + robots?.size
            )
            callback.onSuccess(robots ?: emptyList())
        }

        override fun onException(code: String?, reason: String?) {
            ImLog.logInfo(
                "LoadPresenter",
                "listBotUserByCid failed, cid=" + conversation.getCid() + ", code=" + code + ", reason=" + reason
            )
            // A bot lookup failure is reported as an empty success so the human members are still
            // shown.
            callback.onSuccess(emptyList())
        }

    }

    class GroupNickUpdateCallback : Callback<Int> {
        override fun onProgress(data: Int?, progress: Int) {
        }

        override fun onSuccess(data: Int?) {
            TraceLog.logError("LoadPresenter", "updateGroupNickCache onSuccess:" + data)
        }

        override fun onException(code: String?, reason: String?) {
            TraceLog.logError("LoadPresenter", "updateGroupNickCache onException:$code, $reason")
        }

    }

    private companion object
}
