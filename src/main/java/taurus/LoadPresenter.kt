/*
 * Loads a conversation's members for the view. It reads the local MemberStore first and falls back
 * to the IM service when the cache is empty, lacks the current user, is behind the server or fails
 * a hash check. Member lists from either source, with the conversation's bots merged in, become a
 * uid-keyed LinkedHashMap of MemberItem2, filled with user profiles in batches and then with
 * display names before reaching dispatchMembers. dispatchMembers records master, admins and custom
 * role ids on the ConvSelection, may hold the list back while recommendations load, writes it back
 * to the store when asked, filters it and shows it on the UI thread. Background results meet in
 * shared fields: loadStartTime, loadingRecommend, recomendDone and recommendMembers coordinate
 * with the recommendation search, and replaceWaiting1 with pendingMemberVersion defers storing the
 * member version until the cache replace succeeds.
 */
package taurus

import android.os.SystemClock
import android.text.TextUtils
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.user.interfaze.model.User
import com.alibaba.wukong.Callback
import com.alibaba.wukong.CallbackUtils
import com.alibaba.wukong.idl.im.models.ListMembersModel
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Member
import com.alibaba.wukong.im.Members
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Work in dispatchMembers and finishRecommend runs through runOnBg, and only the final showMembers
 * call is posted to the UI thread.
 */
class LoadPresenter(mView: MemberListContract.Presenter) : MemberListContract.View2 {

    private val view: MemberListContract.Presenter = mView

    /**
     * Distinct non-zero custom role ids gathered by the latest dispatchMembers call; each call
     * clears it first.
     */
    override val memberIds = mutableListOf<Long>()

    /**
     * Members held back by dispatchMembers while a recommendation search runs, later re-dispatched
     * by finishRecommend; it is written and read from runOnBg tasks.
     */
    private val recommendMembers: CopyOnWriteArrayList<MemberItem2> = CopyOnWriteArrayList()
    /**
     * Start time of the latest loadDataV3; a recommendation result whose captured start time
     * differs from it is dropped.
     */
    private var loadStartTime: Long = 0L
    /**
     * True from the start of a recommendation search until finishRecommend runs; while true,
     * dispatchMembers stores its list instead of showing it.
     */
    private var loadingRecommend = false
    /**
     * Set when a listMembersV3 result has a member version waiting for the cache replace to
     * succeed; selectMember clears it before each V3 load.
     */
    private var replaceWaiting1 = false
    /**
     * Set when dispatchMembers held a list back during a recommendation search, which tells
     * finishRecommend to dispatch it.
     */
    private var recomendDone = false

    /**
     * Together with lastListSize, remembers what loadUserProfilesBatch last logged, so repeated
     * progress chunks of the same size for the same cid are not logged again.
     */
    private var cid: String? = null
    private var lastListSize: Int = 0

    /**
     * Member version from the last listMembersV3 success, stored by updateMemberVersion once
     * replaceMembers succeeds when the version-update switch is on.
     */
    private var pendingMemberVersion: Long? = null

    private companion object {
        private const val TAG = "LoadPresenter"

        /**
         * Profile batch size when the large-group read switch is on; MAX_BATCH_SIZE is used
         * otherwise.
         */
        private const val MAX_BATCH_SIZE_FOR_GROUP_CREATE = 2000
        private const val MAX_BATCH_SIZE = 10000
    }

    init {
        // Registers this object with the view before any load can start.
        view.setPresenter(this)
    }

    /**
     * Picks the loading path: loadDataV3 when the group role feature is on, with a leftover
     * pending-version flag cleared first, otherwise loadData.
     */
    override fun selectMember(btm: ConvSelection) {
        if (ImGrayConfig.isGroupRoleFeatureEnabled()) {
            replaceWaiting1 = false
            loadDataV3(btm)
        } else {
            loadData(btm)
        }
    }

    /**
     * Shows cached members at once without rewriting the cache, then verifies them with
     * checkMembersHash. An empty cache or a failed query reaches checkMembersHash with an empty
     * list, which fetches from the server.
     */
    private fun loadData(btm: ConvSelection) {

        if (btm.getConversation()==null) {
            Logger3.log("LoadPresenter", "loadData with null conversation")
            dispatchMembers(null, btm)
            return
        }
        if (btm.getCid() == null) {
            Logger3.log("LoadPresenter", "loadData with null cid")
            dispatchMembers(null, btm, false)
            return
        }

        val callback = object : Callback<List<MemberItem2>> {
            override fun onSuccess(members: List<MemberItem2>) {
                // An empty cache is not shown, so the view keeps its state until the server list
                // arrives.
                if(!members.isEmpty()){
                    dispatchMembers(members, btm, false)
                }
                checkMembersHash(members, btm)
            }

            override fun onProgress(data: List<MemberItem2>?, progress: Int) {
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log(TAG, "query failed, code=$code, reason=$reason")
                checkMembersHash(emptyList(), btm)
            }
        }

        val cid = btm.getCid()
        MemberStore.instance.queryMembers(cid!!, wrapCallback(callback, Callback::class.java))
    }

    /**
     * Shows cached members at once without replacing the cache, then either reloads from the
     * server or only refreshes bots and profiles. A cache that holds the current user while local
     * and server member versions match is merged with fresh bots and resolved again. Any other
     * cache result, an empty one or a failure goes to loadMembersAndBots.
     */
    private fun loadDataV3(btm: ConvSelection) {
        // Marks this load so that recommendation results of an earlier load are ignored.
        loadStartTime = SystemClock.elapsedRealtime()

        if (btm.getConversation()==null) {
            Logger3.log("LoadPresenter", "loadDataV3 with null conversation")
            dispatchMembers(null, btm)
            return
        }
        if (btm.getCid() == null) {
            Logger3.log("LoadPresenter", "loadDataV3 with null cid")
            dispatchMembers(null, btm, false)
            return
        }

        // Reset before a search starts, so a list held back by an earlier load is not dispatched
        // again.
        recomendDone = false
        recommendMembers.clear()
        if (ImGrayConfig.isSearchRecommendGroupMemberV3Enabled()) {
            if (btm.getConversationType() == 1) {
                loadRecommendMembers(btm)
            } else {
                // Only a selection of type 1 (ConvSelection's choose mode) gets recommendations;
                // others must not keep a previous list.
                btm.getRecommendMembers().clear()
            }
        }

        val callback = object : Callback<List<MemberItem2>> {
            override fun onSuccess(members: List<MemberItem2>) {
                if (members.isNotEmpty()) {
                    val currentUid = UserEngineInterface.getInterfaceImpl().currentUid
                    val hasMine = members.map { member -> member.getUid() }.contains(currentUid)
                    dispatchMembers(members, btm, false)
                    // the cache lacks the current user or is behind the server: reload everything
                    if (!hasMine || shouldRemote(btm.getConversation())) {
                        loadMembersAndBots(btm)
                        return
                    }
                    loadBotUsers(btm, object : ResultCallback2<List<Member>>() {
                        override fun onSuccess(robots: List<Member>) {
                            val sourceMap = members
                                    .filterNot { member -> member.isRobot() }
                                    .associateBy({ member -> member.getUid() })
                            // Bots are inserted first, then cached non-robot members; putAll
                            // replaces a uid already present without moving it. With robots [9]
                            // and cached members [1, 2], the order is 9, 1, 2.
                            val map = LinkedHashMap<Long, MemberItem2>()
                            buildMembers(map, robots, btm)
                            map.putAll(sourceMap)
                            // Dispatches with needReplace false, so this path never rewrites the
                            // cache.
                            handleMembersMapFull(btm, map, false)
                        }
                    })
                } else {
                    loadMembersAndBots(btm)
                }
            }

            override fun onProgress(data: List<MemberItem2>?, progress: Int) {
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log(TAG, "query failed, code=$code, reason=$reason")
                loadMembersAndBots(btm)
            }
        }

        val cid = btm.getCid()
        MemberStore.instance.queryMembers(cid!!, wrapCallback(callback, Callback::class.java))

    }

    /**
     * Queries the store for all members when the uid list is null or empty, otherwise only for the
     * listed uids; a null cid is reported as an exception with reason "cid null".
     */
    fun getMembersFromLocal(cid: String?, list: List<Long>?, callback: Callback<List<MemberItem2>>) {
        if (cid == null) {
            Logger3.log(TAG, "getMembersFromLocal with null cid")
            CallbackUtils.onException(callback, null, "cid null")
            return
        }
        if (list.isNullOrEmpty()) {
            MemberStore.instance.queryMembers(cid, callback)
        } else {
            MemberStore.instance.queryMembersByUids(cid, list, callback)
        }
    }

    /**
     * True when the conversation's local and server member versions differ; a null conversation
     * gives false.
     */
    private fun shouldRemote(conversation: Conversation?): Boolean {
        if (conversation != null) {
            Logger3.log(TAG, "GroupMember_CheckNeedRpc shouldRemote cid =" + conversation.conversationId()
                            + ", localMemberVersion =" + conversation.getLocalMemberVersion()
                            + ", serverMemberVersion =" + conversation.getServerMemberVersion())
            return conversation.getLocalMemberVersion() != conversation.getServerMemberVersion()
        }
        return false
    }


    /**
     * Decides whether cached members can be used. An empty list fetches from the server at once.
     * Otherwise the digest is checked on a background thread: a match merges fresh bots into the
     * cached members, while a mismatch, a null answer or a failure fetches the full list.
     */
    private fun checkMembersHash(members: List<MemberItem2>, btm: ConvSelection) {
        if (members.isEmpty()) {
            listMembers(btm)
            return
        }

        runOnBg(Runnable {
            // The digest of the cached members, prefixed with 0001, is what
            // checkGroupMembersHashCode compares.
            val hashCode = "0001" + ChatMemberHelper.digest(members)
            val imService = IMEngine.getIMService(ConversationService::class.java)
            imService.checkGroupMembersHashCode(btm.getCid(), hashCode, wrapCallback(object : Callback<Boolean> {
                override fun onSuccess(isSame: Boolean?) {
                    Logger3.log(TAG, "checkGroupMembersHashCode, cid=" + btm.getCid() + ", isSame=" + isSame)
                    if (isSame == true) {
                        loadBotUsers(btm, object : ResultCallback2<List<Member>>() {
                            override fun onSuccess(robots: List<Member>) {
                                val sourceMap = members
                                        .filterNot { member -> member.isRobot() }
                                        .associateBy({ member -> member.getUid() })
                                val map = LinkedHashMap<Long, MemberItem2>()
                                buildMembers(map, robots, btm)
                                map.putAll(sourceMap)
                                // handleMembersMap dispatches with needReplace true, so the
                                // verified list can be written back through replaceMembers.
                                handleMembersMap(btm, map)
                            }
                        })
                    } else {
                        listMembers(btm)
                    }
                }

                override fun onProgress(p0: Boolean?, p1: Int) {
                }

                override fun onException(code: String?, reason: String?) {
                    Logger3.log(TAG, "listMembers failed, cid=" + btm.getCid() + ", code=" + code + ", reason=" + reason)
                    listMembers(btm)
                }
            }, Callback::class.java))
        })
    }

    /**
     * Fetches members from offset 0 up to the selection's member count, stores their group nicks,
     * appends bots and resolves everything with needReplace true.
     */
    private fun listMembers(btm: ConvSelection) {
        val imService = IMEngine.getIMService(ConversationService::class.java)
        imService.listMembersV2(btm.getCid(), 0, btm.getMemberCount(), wrapCallback(object : Callback<MutableList<Member>> {
            override fun onSuccess(members: MutableList<Member>?) {
                // An empty server result is only logged: nothing is dispatched and the view is not
                // updated.
                if (members.isNullOrEmpty()) {
                    Logger3.log(TAG, "listMembers failed")
                    return
                }
                // Runs before bots are appended, so only server members are passed.
                updateLocalNicks(members)
                loadBotUsers(btm, object : ResultCallback2<List<Member>>() {
                    override fun onSuccess(robots: List<Member>) {
                        // Appends into the server's mutable list; buildMembers keys by uid, so a
                        // bot with a uid already listed replaces that entry in place.
                        members.addAll(robots)
                        handleMembers(members, btm)
                    }
                })
            }

            override fun onProgress(members: MutableList<Member>, p1: Int) {
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.log(TAG, "listMembers failed, code=" + code + ", reason=" + reason)
                view.showLoading3()
            }
        }, Callback::class.java))
    }

    /**
     * Fetches the full list with listMembersV3, appends bots and resolves them through
     * handleMembers with needReplace true.
     */
    private fun loadMembersAndBots(btm: ConvSelection) {

        listMembersV3(btm, object : Callback<MutableList<Member>> {
        override fun onSuccess(members: MutableList<Member>?) {
            loadBotUsers(btm, object : ResultCallback2<List<Member>>() {
                override fun onSuccess(robots: List<Member>) {
                    // members is non-null here, because listMembersV3 only reports success for a
                    // non-empty list.
                    members?.addAll(robots)
                    handleMembers(members, btm)
                }
            })
        }

        override fun onProgress(memberList: MutableList<Member>, p1: Int) {
        }

        override fun onException(p0: String?, p1: String?) {
            // A server failure shows the loading3 state, and no bots are requested.
            view.showLoading3()
        }
    })

    }
    /**
     * Requests up to the member count from offset 0, passing the locally stored member version,
     * and updates user profile versions before handing the list to callback.
     */
    private fun listMembersV3(btm: ConvSelection, callback: Callback<MutableList<Member>>) {
        val model = ListMembersModel().apply {
            offset = 0
            count = btm.getMemberCount()
            // The stored version is parsed from the conversation's localExtras, with 0 as the
            // default.
            localVersion = NumberUtils.parseLongOrDefault(btm.getConversation()?.localExtras("localMemberVersion"), 0)
        }
        val imService = IMEngine.getIMService(ConversationService::class.java)

        imService.listMembersV3(btm.getCid(), model, wrapCallback(object : Callback<Members> {
                    override fun onSuccess(members: Members?) {
                        // An empty result returns without calling callback, so neither the
                        // caller's success path nor its failure path runs.
                        if (members?.getMemberList().isNullOrEmpty()) {
                            Logger3.log(TAG, "loadMembersV3 failed")
                            return
                        }
                        // Maps each member's openId to its user version; a repeated openId
                        // overwrites the earlier entry.
                        val imap = LinkedHashMap<Long, Long>()
                        members?.getMemberList()?.forEach { member ->
                            if (member != null) {
                                member.user()?.let {
                                    imap[it.openId()] = it.version()
                                }
                            }
                        }
                        ContactInterface.getInterfaceImpl().updateUserProfileVersion(imap)
                        val memberVersion = members?.getMemberVersion()
                        // With the switch on, storing the version waits for replaceMembers success
                        // in dispatchMembers. Otherwise it is stored right away, before the
                        // members are shown.
                        if (ImSwitchUtils.groupMemberVersionUpdateOptEnabled()) {
                            // the version is stored once the local cache has been replaced
                            replaceWaiting1 = true
                            pendingMemberVersion = memberVersion
                        } else {
                            updateMemberVersion(btm, memberVersion)
                        }
                        callback.onSuccess(members?.getMemberList())
                    }

                    override fun onProgress(memberList: Members, p1: Int) {
                    }

                    override fun onException(code: String?, reason: String?) {
                        Logger3.log(TAG, "loadMembersV3 failed, code=" + code + ", reason=" + reason)
                        callback.onException(code, reason)
                    }
                }, Callback::class.java))
    }

    /**
     * Writes the new version as both the server and the local member version when it differs from
     * either stored value. With stored server 5, local 3 and new 5, the local value differs, so
     * both keys become 5. With 5, 5 and 5 nothing is written.
     */
    private fun updateMemberVersion(btm: ConvSelection, memberVersion: Long?) {

        val lastServerMemberVersion = btm.getConversation()?.getServerMemberVersion()
        val lastLocalMemberVersion = btm.getConversation()?.getLocalMemberVersion()
        Logger3.log(TAG, "GroupMember_Rpc loadMembersV3 args.cid=" + btm.getCid()
                        + ", lastServerMemberVersion=" + lastServerMemberVersion
                        + ", lastLocalMemberVersion=" + lastLocalMemberVersion
                        + ", memberVersion=" + memberVersion)
        if (memberVersion != lastServerMemberVersion || memberVersion != lastLocalMemberVersion) {
            val map = HashMap<String, String>()
            map["serverMemberVersion"] = memberVersion.toString()
            map["localMemberVersion"] = memberVersion.toString()
            btm.getConversation()?.updateLocalExtrasByKeys(map)
        }
    }


    /**
     * Runs the recommendation search alongside the member load. While it runs, loadingRecommend
     * makes dispatchMembers hold its list, and finishRecommend releases it.
     */
    private fun loadRecommendMembers(btm: ConvSelection) {
        val startTime = loadStartTime
        loadingRecommend = true
        // Empties the previous recommendations before the search refills them.
        btm.getRecommendMembers().clear()
        GroupAtSearcher.searchGroupAt(btm, wrapCallback(object : DataCallback2<List<MemberItem2>?>{
            override fun onDataReceived(members: List<MemberItem2>?) {
                // a newer load has started since this request was made
                if(startTime!=loadStartTime){
                    Logger3.log(TAG,"loadRecommendMember invalid")
                    return
                }
                if(members!=null){
                    btm.getRecommendMembers().addAll(members)
                    Logger3.log(TAG,"loadRecommendMember:size="+btm.getRecommendMembers().size)
                    finishRecommend(btm)
                }else{
                    Logger3.log(TAG,"loadRecommendMember empty")
                    finishRecommend(btm)
                }
            }

            override fun onProgress(p0: List<MemberItem2>?, p1: Int) {

            }

            override fun onException(p0: String?, p1: String?) {
                if(startTime!=loadStartTime){
                    Logger3.log(TAG,"loadRecommendMember invalid")
                    return
                }
                finishRecommend(btm)
            }

            // Releases the hold on a background thread. It dispatches a copy of recommendMembers
            // when dispatchMembers stored a list meanwhile or recommendations arrived. If only
            // recommendations arrived, the copy is empty, and dispatchMembers falls back to the
            // selection's recommendations when the V3 search switch is on. Otherwise nothing is
            // dispatched here.
            private fun finishRecommend(btm: ConvSelection) {
                runOnBg(Runnable {
                    loadingRecommend = false
                    if(recomendDone||!btm.getRecommendMembers().isEmpty()) {
                        val list = ArrayList<MemberItem2>()
                        list.addAll(recommendMembers)
                        dispatchMembers(list, btm, false)
                    }
                })
            }
        }, DataCallback2::class.java))
    }

    /**
     * Always ends in callback.onSuccess: at once with an empty list when robots are not loaded,
     * otherwise through BotUserCallback, which also maps failures to an empty list.
     */
    private fun loadBotUsers(btm: ConvSelection, callback: Callback<List<Member>>) {
        if(!btm.isLoadRobots()){
            callback.onSuccess(emptyList())
            return
        }
        BotModelService.getInstance().listBotUsersByCid(btm.getCid(),wrapCallback(BotUserCallback(btm, callback),DataCallback2::class.java))
    }

    /**
     * Builds uid-keyed items from IM members and resolves them with needReplace true; null or
     * empty input shows an empty result.
     */
    fun handleMembers(members: List<Member>?,btm: ConvSelection) {
        Logger3.log(TAG, "handleMembers members.size=${members?.size}, cid=${btm.getCid()}")
        if (members.isNullOrEmpty()) {
            dispatchMembers(null, btm)
            return
        }
        val map = LinkedHashMap<Long, MemberItem2>()
        buildMembers(map, members, btm)
        handleMembersMap(btm, map)
    }

    private fun handleMembersMap(btm: ConvSelection,map: MutableMap<Long, MemberItem2>) {
        handleMembersMapFull(btm, map,true)
    }

    /**
     * Splits the uids into batches, loads each batch's profiles and display names, and dispatches
     * all map values once every batch has finished its name step. An empty map starts no batch, so
     * nothing is dispatched.
     */
    private fun handleMembersMapFull(btm:ConvSelection,map: Map<Long, MemberItem2>,dispatch:Boolean) {
        val maxBatchSize = if (ImSwitchUtils.largeGroupReadOptEnabled()) {
            // Evaluates to 2000.
            200*MAX_BATCH_SIZE_FOR_GROUP_CREATE/200
        } else {
            MAX_BATCH_SIZE
        }
        // Non-overlapping chunks with a shorter final chunk kept: 4500 uids in batches of 2000
        // give 2000, 2000 and 500.
        val batches = map.keys.toList().windowed(maxBatchSize, maxBatchSize, true)
        // Counts batches still to finish; the dispatch happens on the call that brings it to zero,
        // and a second decrement below zero would dispatch again.
        val countDown = AtomicInteger(batches.size)
        val callback: ResultCallback2<List<UserProfileObject>> = object : ResultCallback2<List<UserProfileObject>>() {
            override fun onSuccess(users: List<UserProfileObject>?) {
                // Names are looked up for the uids of the profiles this batch returned, not for
                // all of the batch's ids.
                loadUserProfilesAndNames(map, users?.map { u -> u.uid } ?: listOf(), users, btm, object : ResultCallback2<Any>() {
                    override fun onSuccess(p0: Any?) {
                        // dispatch once every batch has been resolved
                        if (countDown.decrementAndGet() <= 0) {
                            dispatchMembers(map.values.toList(), btm, dispatch)
                        }
                    }
                })
            }
        }

        // The next batch starts once the previous batch's profiles have arrived and its name
        // lookup has begun, not when that lookup ends; the same anonymous callback (this) is
        // passed to every batch.
        if (ImSwitchUtils.largeGroupReadOptEnabled()) {
            // load batches one after another
            if (batches.isNotEmpty()) {
                val index = AtomicInteger(0)
                loadUserProfilesBatch(batches[0], btm, map, object : ResultCallback2<List<UserProfileObject>>() {
                    override fun onSuccess(result: List<UserProfileObject>?) {
                        callback.onSuccess(result)
                        val i = index.incrementAndGet()
                        if (i < batches.size) {
                            loadUserProfilesBatch(batches[i], btm, map, this)
                        }
                    }
                })
            }
        } else {
            // Without the switch, all batches are requested at once and may finish in any order.
            batches.forEach { ids -> loadUserProfilesBatch(ids, btm, map, callback) }
        }
    }

    /**
     * Streams one batch's profiles into the map as they arrive and reports all received profiles
     * to callback after the final data.
     */
    private fun loadUserProfilesBatch(ids: List<Long>, btm: ConvSelection,map: Map<Long, MemberItem2>, callback: ResultCallback2<List<UserProfileObject>>) {
        val users = mutableListOf<UserProfileObject>()
        val cb = wrapCallback<DataCallback2<List<UserProfileObject>>>(object : DataCallback2<List<UserProfileObject>> {
        override fun onDataReceived(data: List<UserProfileObject>?) {
            Logger3.log(TAG, "loadUserProfilesBatch onDataReceived.size=${data?.size}, cid=${btm.getCid()}")
            applyProfiles(map, data)
            // users then holds every progress chunk plus the final data, and applyDomains runs
            // once over all of them.
            users.addAll(data ?: emptyList())
            applyDomains(map, users, btm)
            callback.onSuccess(users)
        }

        override fun onProgress(data: List<UserProfileObject>?, progress: Int) {
            // Null progress data is ignored.
            val list = data ?: return
            // cid and lastListSize are presenter fields, shared by every batch of every load.
            if (!TextUtils.equals(cid, btm.getCid()) || list.size != lastListSize) {
                Logger3.log(TAG, "loadUserProfilesBatch onProgress.size=${list.size}, cid=${btm.getCid()}")
                cid = btm.getCid()
                lastListSize = list.size
            }
            applyProfiles(map, list)
            users.addAll(list)
        }

        override fun onException(code: String?, reason: String?) {
            // A failure shows the loading3 state and never calls callback, so the count in
            // handleMembersMapFull never reaches zero and this load dispatches nothing.
            view.showLoading3()
        }
    }, DataCallback2::class.java)

        if (btm.isStreamingV2()) {
            // Profiles are requested 200 at a time; the V2 call also takes the selection's
            // streaming parameter.
            ContactInterface.getInterfaceImpl().getUserProfileByUidsStreamingV2(ids, 200, btm.getStreamingParam(), cb)
        } else {
            ContactInterface.getInterfaceImpl().getUserProfileByUidsStreaming(ids, 200, cb)
        }

    }

    /**
     * Looks up display names with the conversation's member name scheme and org id, then applies
     * them to the map.
     */
    private fun loadUserProfilesAndNames(map: Map<Long, MemberItem2>, uids: List<Long>, users: List<UserProfileObject>?, btm: ConvSelection, callback: ResultCallback2<Any>) {
        val scheme = ConversationUtils2.getNameScheme(btm.getConversation(), DingtalkBaseConsts.NAME_SCHEME_CATEGORY.MEMBER)
        val orgId = ConversationUtils2.getOrgId(btm.getConversation())
        EduDisplayNames.getDisplayNamesWithProfiles(btm.getCid(), orgId, uids, users, scheme,
            wrapCallback(object : Callback<List<PatchEntry>> {
                override fun onSuccess(data: List<PatchEntry>?) {
                    applyNames(map, data)
                    callback.onSuccess(null)
                }

                override fun onProgress(p0: List<PatchEntry>?, p1: Int) {
                }

                override fun onException(code: String?, reason: String?) {
                    Logger3.log(TAG, "loadDisplayName failed, code=$code, reason=$reason")
                    // A failed lookup still reports success, so members keep their profile nicks
                    // and the batch count still goes down.
                    callback.onSuccess(null)
                }
            }, Callback::class.java))
    }

    /**
     * Creates one item per member with a user, skipping members without one; a later member with
     * the same uid overwrites the earlier entry in place.
     */
    private fun buildMembers(map: MutableMap<Long, MemberItem2>, members: List<Member>, btm: ConvSelection) {
        members.forEach { m ->
            if (m.user() == null) return@forEach

            val uid = m.user().openId()
            val item = MemberItem2().apply {
                setCid(btm.getCid())
                setUid(uid)
                setRobot(m.isRobot)
                // Role codes used everywhere below: 1 master, 2 admin, 3 any other role.
                setRole(
                    when (m.roleType()) {
                        Member.RoleType.MASTER -> 1L
                        Member.RoleType.ADMIN -> 2L
                        else -> 3L
                    }
                )
                setGroupNick(m.groupNick()?.groupNick)
                setCustomRoleIds(m.customRoleIds())
            }
            map[uid] = item
        }
    }

    private fun applyProfiles(map: Map<Long, MemberItem2>, users: List<UserProfileObject>?) {
        if (users == null) return

        users.forEach { user ->
            map[user.uid]?.let { member ->
                if (member.getDisplayName().isNullOrEmpty()) {
                    member.setDisplayName(user.nick)
                    member.setDisplayNamePinyin(user.nickPinyin)
                }
                member.setNick(user.nick)
                member.setNickPinyin(user.nickPinyin)
                member.setAlias(user.alias)
                member.setAliasPinyin(user.aliasPinyin)
                member.setMobile(user.mobile)
                member.setAvatarMediaId(user.avatarMediaId)
                member.setTag(user.tag)
                // Org id and name are copied only when hideOrgToAll is not true and org info
                // exists; otherwise earlier values stay.
                if (user.settings?.hideOrgToAll!=true&&user.orgInfo!=null) {
                    member.setOrgId(user.orgInfo.originalOrgId)
                    member.setOrgName(user.orgInfo.orgName)
                }
            }
        }
    }

    /**
     * Group nicks carried by the server's members are written to the local store; the outcome is
     * only logged.
     */
    private fun updateLocalNicks(members: List<Member>) {
        IMEngine.getIMService(GroupNickService::class.java).updateLocalGroupNicks(
            MemberGroupNickUtils.extractGroupNicks(members), GroupNickUpdateCallback(), true)
    }

    /**
     * A profile with an extension map shows the joined names of its position line as org name. A
     * member of another domain than the current user's gets that domain's tag after "@" (e.g.
     * "Sales@X"), and when admins are being added it is disabled, in the choose control if there
     * is one, so that it cannot be picked.
     */
    private fun applyDomains(map: Map<Long, MemberItem2>, users: List<UserProfileObject>, btm: ConvSelection) {
        users.forEach { user ->
            val member = map[user.uid] ?: return@forEach
            val extensionMap = user.extensionMap ?: return@forEach
            // Parsing a missing key's null value is handled by the same fallback path as any other
            // parse result.
            val orgList: List<User.SimpleOrganization>? = try {
                JSON.parseArray(extensionMap["userMainPositionLinesKey"], User.SimpleOrganization::class.java)
            } catch (e: Exception) {
                // A malformed position line gives no org names instead of failing the batch.
                emptyList()
            }
            val selfDomainCode = extensionMap["selfDomainCodeKey"]
            val joinOrgName = OrgNameUtils.joinOrgNames(orgList)
            // A missing self domain code, or one equal to the user's domain code, counts as the
            // same domain.
            if (selfDomainCode == null || selfDomainCode == extensionMap["userDomainCodeKey"]) {
                member.setOrgName(joinOrgName)
                return@forEach
            }
            member.setOrgName(joinOrgName + "@" + extensionMap["userDomainTagKey"])
            if (btm.getActivityIdentify() == "identify_add_admin") {
                val identity = ChatMemberHelper.toUserIdentity(member)
                val control = btm.getChooseControl()
                if (control != null) {
                    control.getDisableSelectResult().add(identity)
                } else {
                    btm.getDisabledUsers().add(identity)
                }
            }
        }
    }

    /**
     * Each entry with a URL sets the display name of the member whose uid is getEnd() to getUrl()
     * and builds its pinyin; entries without a URL or for unknown uids change nothing.
     */
    private fun applyNames(map: Map<Long, MemberItem2>, data: List<PatchEntry>?) {
        if (data == null) return

        data.forEach { patchEntry ->
            if (!patchEntry.hasUrl()) return@forEach

            val member = map[patchEntry.getEnd()]
            member?.setDisplayName(patchEntry.getUrl())
            member?.setDisplayNamePinyin(PinyinUtil.toPinyin(patchEntry.getUrl(), ""))
        }
    }

    /**
     * Records roles on the selection, then, on a background thread, either holds the list for the
     * recommendation search or completes it. Completing it means adding recommendations, removing
     * duplicates, optionally replacing the cache, filtering, and showing the result on the UI
     * thread. A null list ends up as an empty one for the view.
     */
    private fun dispatchMembers(members: List<MemberItem2>?, btm: ConvSelection, needReplace:Boolean = true) {
        memberIds.clear()
        members?.forEach { member ->
            when (member.getRole()) {
                1L -> {
                    // Role 1 becomes the selection's master and role 2 adds the uid to its admin
                    // list.
                    btm.setMaster(member)
                }
                2L -> {
                    btm.getAdminUids().add(member.getUid())
                }
            }
            // Custom role ids are skipped only for the current user during an @ pick or a removal;
            // ids of 0 and repeats are not added.
            if (! (btm.getActivityIdentify()=="ACTIVITY_IDENTIFY_AT" || btm.getActivityIdentify()== "activity_identify_remove") || member.getUid()!=UserEngineInterface.getInterfaceImpl().currentUid) {
                member.getCustomRoleIds()?.forEach { uidStr ->
                    uidStr?.let { uid ->
                        val id = uid.toLong()
                        if (id!=0L && !memberIds.contains(id)) {
                            memberIds.add(id)
                        }
                    }
                }
            }
        }


        runOnBg(Runnable {
            Logger3.log(TAG, "onDataLoaded execute:listSize=${members?.size},mLoadingRecommend=$loadingRecommend")
            // keep the members until the recommendation request finishes
            if (loadingRecommend) {
                // Tells finishRecommend that a list is waiting; a later list replaces an earlier
                // held one.
                recomendDone = true
                recommendMembers.clear()
                members?.let { recommendMembers.addAll(it) }
                Logger3.log(TAG, "onDataLoaded wait for recommend,size=${recommendMembers.size}")
                return@Runnable
            }
            val list = ArrayList<MemberItem2>()
            members?.let { list.addAll(it) }

            // With no members the recommendations themselves are shown. Each non-master gets its
            // position in the recommendations, or -1 when not recommended.
            if (ImGrayConfig.isSearchRecommendGroupMemberV3Enabled()) {
                if (list.isEmpty() && btm.getRecommendMembers().isNotEmpty()) {
                    list.addAll(btm.getRecommendMembers())
                }
                for (member  in list) {
                    if (member.getRole() != 1L) {
                        member.setRecommendIndex(btm.getRecommendMembers().indexOf(member))
                    }
                }
            }
            // Removes repeated items while keeping first-seen order.
            val noDuplicateSet = LinkedHashSet<MemberItem2>()
            noDuplicateSet.addAll(list)
            list.clear()
            list.addAll(noDuplicateSet)

            // The cache receives the list before exclusion and role filtering, so filtered-out
            // members stay stored; a successful replace then stores any pending member version.
            if (btm.isNeedReplaceCache() && needReplace) {
                MemberStore.instance.replaceMembers(btm.getCid()!!, list,btm.isLoadRobots(), wrapCallback(object : Callback<Int> {
                    override fun onSuccess(p0: Int?) {
                        Logger3.log(TAG,"onDataLoaded replace onSuccess cid="+btm.getCid()+", p0="+p0)
                        if(ImSwitchUtils.groupMemberVersionUpdateOptEnabled() && replaceWaiting1){
                            updateMemberVersion(btm, pendingMemberVersion)
                            replaceWaiting1 = false
                        }
                    }

                    override fun onProgress(p0: Int?, p1: Int) {

                    }

                    override fun onException(code: String?, reason: String?) {
                        Logger3.log(TAG,"onDataLoaded replace onException cid="+btm.getCid()+", code="+code+", reason="+reason)
                    }

                },Callback::class.java))
            }
            // Removes excluded uids and, when a filter role id is set, every member that does not
            // carry it among its custom role ids.
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val member = iterator.next()
                if (btm.getExcludeUids().contains(member.getUid())) {
                    iterator.remove()
                    continue
                }
                if (btm.getFilterRoleId()!=0L && !containsUid(btm.getFilterRoleId(), member)) {
                    iterator.remove()
                }
            }


            Logger3.log(TAG, "onDataLoaded members.size=${list.size}, cid=${btm.getCid()}")

            val execute = {
                view.showMembers(list)
            }

            // Only this step runs on the UI thread.
            CallbackUtils.runOnUiThread(Runnable { execute() })
        })
    }

    /**
     * True when any of the member's custom role ids, read as a number, equals the given value; no
     * role ids gives false.
     */
    private fun containsUid(uid: Long, member: MemberItem2): Boolean {
        return member.getCustomRoleIds()?.any { uidStr -> uidStr.toString().toLong()==uid }?:false
    }

    /**
     * Starts the runnable on a thread obtained under a name made of TAG and this presenter's hash
     * code.
     */
    private fun runOnBg(runnable: Runnable) {
        ActivityUtils.obtainThread(TAG+hashCode()).start(runnable)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }



    /**
     * When the memory switch is on and both the fragment and the callback are non-null, returns
     * the event butler's newCallback built from the callback, its class and the fragment;
     * otherwise returns the callback itself.
     */
    private fun <T> wrapCallback(callback: T, clazz: Class<*>): T {
        val fragment = view.getFragment()
        if (ImSwitchUtils.loadPresenterMemEnabled() && fragment != null && callback != null) {
            @Suppress("UNCHECKED_CAST")
            return UserTracker.getEventButler().newCallback(callback, clazz as Class<in T>, fragment)
        }
        return callback
    }

    /**
     * Logs both outcomes of the local group nick update through logError; neither affects loading.
     */
    class GroupNickUpdateCallback : Callback<Int> {
        override fun onProgress(data: Int?, progress: Int) {
        }

        override fun onSuccess(data: Int?) {
            Logger3.logError(TAG, "updateGroupNickCache onSuccess:" + data)
        }

        override fun onException(code: String?, reason: String?) {
            Logger3.logError(TAG, "updateGroupNickCache onException:$code, $reason")
        }
    }
}
