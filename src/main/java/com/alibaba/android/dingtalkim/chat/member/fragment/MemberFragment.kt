/*
 * Shows a conversation's members in a RecyclerView, with an A–Z letter bar, header rows such as
 * select-all, @all and @role, and tap and long-press menus. The shared ConvSelection `args` holds
 * the members, headers and conversation, and both the adapter and the presenters read it. Loading
 * runs in a fixed order: onCreate starts `args.load`, its success calls reloadMembers, and the
 * list presenter's result comes back through showMembers (or onMembersPreloaded). showMembers
 * filters, sorts, rebuilds the headers and hands the list to the letter presenter. Every listener
 * added in onCreate is removed again in onDestroy.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.constraint.Group
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.IChooseControl
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkbase.widgets.views.LetterListView
import com.alibaba.android.dingtalkim.chat.member.adapter.MemberHeader
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole
import com.alibaba.android.dingtalkim.setting.AddMemberFromEnum
import com.alibaba.android.dingtalkim.utils.IMDialogUtils
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation

import java.util.Collections

import taurus.ActivityUtils
import taurus.RoleConvInfo
import taurus.BasePresenter2
import taurus.ChatHostListener
import taurus.ChatMemberHelper
import taurus.ChatSettingChecker
import taurus.ConvInfo
import taurus.ConversationBizCode
import taurus.ConversationListener
import taurus.ConversationListenerManager
import taurus.ConversationPermissions
import taurus.CustomRoleContract
import taurus.CustomRolePlugin
import taurus.CustomRolePresenter
import taurus.DebugConfig
import taurus.DeviceStatusRegistry
import taurus.DismissCallback
import taurus.GroupRoleContract
import taurus.HashStringComparator
import taurus.ImGrayConfig
import taurus.MemberRowClickListener
import taurus.LoadTimeReporter
import taurus.Logger3
import taurus.MemberActionContract
import taurus.MemberActionPresenter
import taurus.MemberAdapter
import taurus.MemberComparator
import taurus.MemberHost
import taurus.MemberItem2
import taurus.ConvSelection
import taurus.MemberListContract
import taurus.LoadPresenter
import taurus.MemberPreload
import taurus.MemberPreloadListener
import taurus.MemberSelectContract
import taurus.MemberSelectPresenter
import taurus.MemberViewHolder2
import taurus.PivotMemberComparator
import taurus.PluginManager
import taurus.R
import taurus.ReplyTracker
import taurus.StatusListener
import taurus.StringUtils3
import taurus.UserTracker

open class MemberFragment : AbsSearchFragment(), View.OnClickListener, LetterListView.OnTouchingLetterChangedListener,
    ConversationListener, MemberHost, MemberPreloadListener, MemberSelectContract.Presenter,
    MemberListContract.Presenter, MemberActionContract.Presenter, CustomRoleContract.Presenter, ChatHostListener,
    StatusListener {

    /**
     * Made in onCreate from `args`, so it exists before onCreateView attaches it to the
     * RecyclerView.
     */
    protected var adapter: MemberAdapter? = null
        private set
    private var recyclerView: RecyclerView? = null
    protected var letterListView: LetterListView? = null
        private set
    private var overlayView: TextView? = null
    private var loadingGroup: Group? = null
    private var errorView: TextView? = null

    /**
     * The four contract presenters arrive only through setPresenter, each slot chosen by the
     * interface the presenter implements; the group-role presenter comes only from
     * setGroupRolePresenter.
     */
    private var listPresenter: MemberListContract.View2? = null
    private var atPresenter: CustomRoleContract.View2? = null
    private var letterPresenter: MemberSelectContract.View2? = null
    private var actionPresenter: MemberActionContract.View2? = null
    private var groupRolePresenter: GroupRoleContract.View2? = null

    private var loadStartTime: Long = 0
    private var callback: DismissCallback? = null
    private var addMemberHelper: ChatSettingChecker? = null

    /**
     * Shared state for the whole screen: the adapter renders its members and headers, and every
     * presenter receives it to read or change the selection.
     */
    val args = ConvSelection()

    /** The member list and its selection, which the host page reads and changes. */
    fun getPresenter(): ConvSelection = args

    // Hides the letter overlay once the delayed message arrives
    private val handler = object : Handler(Looper.getMainLooper()) {
        // `what == 0` is the only message type used; onTouchingLetterChanged posts it with a 500
        // ms delay.
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) overlayView?.visibility = View.GONE
        }
    }

    override fun getHostActivity(): Activity? {
        return activity
    }

    /**
     * Must be set before onCreate for MemberActionPresenter to get it, since that call passes the
     * value held at that moment; the load callbacks in initArgs read the field later and see any
     * newer value.
     */
    fun setCallback(callback: DismissCallback?) {
        this.callback = callback
    }

    fun setGroupRolePresenter(groupRolePresenter: GroupRoleContract.View2?) {
        this.groupRolePresenter = groupRolePresenter
    }

    fun setAddMemberHelper(addMemberHelper: ChatSettingChecker?) {
        this.addMemberHelper = addMemberHelper
    }

    override fun getLayoutId(): Int {
        return R.layout.im_fragment_members_v2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start of the load timer that reportLoadTime measures against once the first non-empty
        // list is shown.
        loadStartTime = ActivityUtils.now()
        initArgs()

        adapter = MemberAdapter(context, args)
        adapter?.showDeviceStatus = args.showDeviceStatus
        // These constructors keep nothing in this fragment; a presenter is stored only if it hands
        // itself back through setPresenter.
        MemberSelectPresenter(this)
        LoadPresenter(this)
        MemberActionPresenter(this, callback)
        CustomRolePresenter(this, args)

        // Registered here and removed in onDestroy, so updates are received for the fragment's
        // whole lifetime, even while its view is gone.
        args.listeners.add(this)
        ConversationListenerManager.getInstance().addListener(this)
        MemberPreload.instance.addListener(this)
        // The device status listener is only registered when status is shown; onDestroy checks the
        // same flag before removing it.
        if (args.showDeviceStatus) {
            if (DebugConfig.isDebug())
                Log.e(TAG, "addAllUserDeviceStatusChangeListener: ")
            DeviceStatusRegistry.getInstance().addListener(this)
        }
    }

    private fun initArgs() {
        args.load(mFragmentArgs, object : Callback<Void> {
            override fun onProgress(result: Void?, progress: Int) {
            }

            override fun onSuccess(result: Void?) {
                // A missing conversation after loading closes the host through the dismiss
                // callback, yet the member reload below still runs.
                if (args.conversation == null) {
                    callback?.onDismiss()
                }
                reloadMembers()
            }

            // On failure no reload happens; the host is dismissed if a callback was set.
            override fun onException(code: String?, reason: String?) {
                Logger3.error(TAG, "initArgs failed, code=$code, reason=$reason")
                callback?.onDismiss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        recyclerView = mFragmentView.findViewById(R.id.rv_members)
        letterListView = mFragmentView.findViewById(R.id.letter_members)
        overlayView = mFragmentView.findViewById(R.id.tv_overlay)
        loadingGroup = mFragmentView.findViewById(R.id.group_loading)
        errorView = mFragmentView.findViewById(R.id.tv_error)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        errorView?.setOnClickListener(this)
        letterListView?.setOnTouchingLetterChangedListener(this)
        // Makes the host rebuild its options menu now that the fragment's views exist.
        activity?.invalidateOptionsMenu()

        setAdapterListener()
        return mFragmentView
    }

    private fun refreshDeviceStatus() {
        // A status change only needs the rows redrawn, so this reuses the plain adapter refresh.
        onSearchDismiss()
    }

    private fun setAdapterListener() {
        adapter?.setClickListener(MemberClickListener())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending overlay-hide message so the handler does not touch views after destroy.
        handler.removeCallbacksAndMessages(null)
        args.listeners.remove(this)
        ConversationListenerManager.getInstance().removeListener(this)
        MemberPreload.instance.removeListener(this)
        if (args.showDeviceStatus) {
            if (DebugConfig.isDebug())
                Log.e(TAG, "removeAllUserDeviceStatusChangeListener: ")
            DeviceStatusRegistry.getInstance().removeListener(this)
        }
    }

    override fun onMembersPreloaded(cid: String, members: MutableList<MemberItem2>) {
        // Preloads are shared across conversations, so results for another cid are ignored.
        if (cid == args.cid) {
            showMembers(members)
        }
    }

    override fun showLoading3() {
        // Only when nothing is displayed yet does this replace the spinner with the tap-to-retry
        // error text; a list already on screen stays as it is.
        if (args.members.isEmpty()) {
            loadingGroup?.visibility = View.GONE
            errorView?.visibility = View.VISIBLE
        }
    }

    override fun showMembers(members: MutableList<MemberItem2>) {
        errorView?.visibility = View.GONE
        loadingGroup?.visibility = View.GONE

        // Both `members` and `allMembers` restart from the filtered copy; only `members` is sorted
        // below, so `allMembers` keeps the incoming order.
        val list = filterMembers(members)
        args.members.clear()
        args.allMembers.clear()
        args.members.addAll(list)
        args.allMembers.addAll(list)
        sortMembers()
        // Removals recorded before this list arrived are applied after the sort and then
        // forgotten, so they are not re-applied to the next load.
        if (args.removedUsers.isNotEmpty()) {
            for (u in args.removedUsers) {
                args.removeUid(u.uid)
            }
            args.removedUsers.clear()
        }
        onSearchDismiss()
        rebuildHeaders()
        letterPresenter?.showMemberList(args.members, args.chooseMode)
        activity?.invalidateOptionsMenu()
        // Called on every load, but reportLoadTime only reports once per fragment.
        reportLoadTime(list)
        // With no list presenter, the group-role presenter is told an empty uid list.
        groupRolePresenter?.updateGroupRole(args.cid, getUids() ?: emptyList())
    }

    override fun getFragment(): Fragment = this

    override fun onMembersFetched(result: List<MemberItem2>) {
        // Unlike showMembers, this replaces only `members`, without filtering and without touching
        // `allMembers` or pending removals.
        args.members.clear()
        args.members.addAll(result)
        sortMembers()
        onSearchDismiss()
        rebuildHeaders()
        letterPresenter?.showMemberList(args.members, args.chooseMode)
    }

    override fun setPresenter(presenter: BasePresenter2) {
        // A presenter that implements several of these interfaces fills several slots; a later one
        // of the same kind replaces the earlier.
        if (presenter is MemberListContract.View2) listPresenter = presenter
        if (presenter is MemberSelectContract.View2) letterPresenter = presenter
        if (presenter is MemberActionContract.View2) actionPresenter = presenter
        if (presenter is CustomRoleContract.View2) atPresenter = presenter
    }

    override fun hideLoading() {
        // The letters are the keys of the letter presenter's position map, ordered by
        // HashStringComparator; with no presenter or map nothing changes.
        val ss = letterPresenter?.countMap?.keys?.sortedWith(HashStringComparator())?.toTypedArray()
        if (ss != null) {
            letterListView?.setLetters(ss)
            val params = letterListView?.layoutParams
            if (params != null) {
                // Each letter gets 15 dp of height, e.g. 12 letters give a 180 dp bar converted to
                // pixels.
                params.height = ActivityUtils.dpToPx(context, ss.size * 15f)
            }
            letterListView?.layoutParams = params
            // An empty letter set hides the bar rather than leaving a zero-height view.
            letterListView?.visibility = if (ss.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun showToast() {
        ActivityUtils.showToast(limitText)
    }

    private val limitText: String
        get() = if (!StringUtils3.isEmpty(args.chooseTitle)) {
            args.chooseTitle!!
        } else getString(
            if (args.chooseLimitRes == 0) R.string.choose_limit else args.chooseLimitRes,
            args.chooseLimitCount
        )

    override fun showLoading() {
        val a = activity
        // Loading dialogs are only shown when the host is a DingtalkBaseActivity; other hosts get
        // no dialog.
        if (a is DingtalkBaseActivity) a.showLoadingDialog()
    }

    override fun showLoading(messageRes: Int) {
        val a = activity
        if (a is DingtalkBaseActivity) a.showLoadingDialog(messageRes)
    }

    override fun dismissLoading() {
        val a = activity
        if (a is DingtalkBaseActivity) a.dismissLoadingDialog()
    }

    override fun showError(code: String, reason: String) {
        ActivityUtils.showError(code, reason)
    }

    override fun isActive(): Boolean = ActivityUtils.isAlive(activity)

    override fun onClick(v: View?) {
        when (v?.id) {
            // The error text doubles as the retry button.
            R.id.tv_error -> reloadMembers()
        }
    }

    override fun onTouchingLetterChanged(letter: String) {
        // The map gives a letter's first index among members; an unknown letter does nothing.
        val position = letterPresenter?.countMap?.get(letter)
        if (position != null) {
            // Header rows come before members in the adapter, so e.g. member index 5 with 2
            // headers scrolls to position 7.
            recyclerView?.scrollToPosition(position + args.headers.size)
            overlayView?.text = letter
            overlayView?.visibility = View.VISIBLE
            // Clearing the old message restarts the timer, so the overlay hides 500 ms after the
            // last letter touched.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun onSearchDismiss() {
        // Redraws every row from `args`; the list listeners below all reuse it.
        adapter?.notifyDataSetChanged()
    }

    override fun setChooseControl(control: IChooseControl<*>) {
        chooseControl = control
        try {
            // A failure while passing the control on is logged and ignored; the base class field
            // was already set.
            args.setChooseControl(control)
        } catch (e: Throwable) {
            Logger3.error(TAG, "setChooseControl failed, error=" + e.message)
        }
    }

    override fun getSelectionType(): Int {
        // Type 1 when not searching, chooseMode is not 2 and the first member after sorting has
        // role 1; it relies on sortMembers having run.
        return if (!args.isSearch && args.chooseMode != 2 &&
            args.members.isNotEmpty() && args.members[0].role == 1L
        ) {
            1
        } else 0
    }

    override fun onSearchTextChanged(text: String?) {
        // Ignored while the fragment is not attached; null text becomes an empty keyword.
        if (!isAdded) {
            return
        }
        atPresenter?.setKeyword(text ?: "")
    }

    override fun onUidAdded(uid: Long) {
        onSearchDismiss()
    }

    override fun onUidRemoved(uid: Long) {
        onSearchDismiss()
    }

    override fun onDataRefreshed() {
        onSearchDismiss()
    }

    override fun onStatusRefreshed() {
        onSearchDismiss()
    }

    override fun onConversationChanged(cid: String) {
        if (cid == args.cid) {
            // A change to this conversation triggers a new member request through the list
            // presenter.
            listPresenter?.selectMember(args)
        }
    }

    open fun sortMembers() {
        try {
            // chooseMode 1 sorts with MemberComparator; any other mode sorts around pivotUid. If
            // sorting throws, the error is logged and the list keeps whatever order it has.
            Collections.sort<MemberItem2>(
                args.members,
                if (args.chooseMode == 1)
                    MemberComparator() else PivotMemberComparator(args.pivotUid)
            )
        } catch (e: Throwable) {
            Logger3.error(TAG, StringUtils3.concat("sort failed, error=" + e.message))
        }
    }

    fun addMembersToChat(uids: List<Long>, type: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE?, eventEnum: String?) {
        actionPresenter?.showAddMemberDialog(activity, uids, args, type, eventEnum)
    }

    fun inviteMembers() {
        // 调基础插件的加人的方法
        val memberIds = mutableListOf<Long>()
        // Gathers the uids of the members currently listed, which after a search filter may be
        // fewer than all.
        for (member in args.members) {
            memberIds.add(member.uid)
        }
        // When the add-member plugin takes the request, nothing else happens; otherwise the
        // conversation is opened through onChatReady.
        if (getAddMemberHelper().addMembersWithPlugin(memberIds,
                AddMemberFromEnum.MemberList.valueOf())) {
            // 处理了相关加人插件时的逻辑,直接返回，不再继续后面的加人流程
            return
        }

        onChatReady()
    }

    private fun getAddMemberHelper(): ChatSettingChecker {
        // Built lazily on first use and cached, unless the host injected one through
        // setAddMemberHelper.
        return addMemberHelper ?: ChatSettingChecker(this).also {
            addMemberHelper = it
        }
    }

    override fun onChatReady() {
        actionPresenter?.openConversation(activity, args.conversation,
            ChatMemberHelper.isCurrentUserOwner(args.conversation))
    }

    private fun reloadMembers() {
        errorView?.visibility = View.GONE
        loadingGroup?.visibility = View.VISIBLE
        // A preload already running for this cid will deliver through onMembersPreloaded, so no
        // second request is made; the spinner stays until then.
        if (MemberPreload.instance.isPreloading(args.cid)) return
        listPresenter?.selectMember(args)
    }

    private fun showRemoveDialog(b: MemberItem2) {
        // Only the positive button acts, passing the member's uid and `args` to the action
        // presenter.
        DDAppCompatAlertDialog.Builder(context)
            .setMessage(getString(R.string.remove_member, b.name))
            .setPositiveButton(R.string.sure) { _, _ -> actionPresenter?.onMemberSelected(b.uid, args) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    open fun refreshMembers() {
        sortMembers()
        // The adapter is notified here and again at the end of rebuildHeaders.
        adapter?.notifyDataSetChanged()
        rebuildHeaders()
        letterPresenter?.showMemberList(args.members, args.chooseMode)
        activity?.invalidateOptionsMenu()
    }

    internal inner class MemberClickListener : MemberRowClickListener {
        override fun onItemClick(view: View?) {
            // Taps are dropped when there is no host activity, no view, or the view is no longer
            // bound to a position.
            val activity = activity ?: return
            if (view == null)
                return
            val recyclerView = recyclerView ?: return
            val position = recyclerView.getChildAdapterPosition(view)
            if (position < 0) {
                return
            }
            val header = adapter?.getHeader(position)
            // Header rows open the conversation menu for that header; member rows open the member
            // menu.
            if (header != null) {
                actionPresenter?.showConvMenu(activity, header, args)
            } else {
                val b = adapter?.getMember(position)
                if (b != null) {
                    val holder = recyclerView.findViewHolderForLayoutPosition(position)
                    var v: MemberViewHolder2? = null
                    if (holder is MemberViewHolder2) v = holder
                    // The member menu needs the bound MemberViewHolder2; without it, no menu
                    // opens, but the click is still tracked below.
                    if (v != null) {
                        actionPresenter?.showMemberMenu(activity, b, args, v)
                    }
                    // 上报
                    UserTracker.getInstance()
                        .uploadClickPropsWithSpmD(if (args.isSearch) "Click_SearchResult" else "Click_Member",
                            ReplyTracker.buildProps(args.conversation))
                }
            }
        }

        override fun onItemLongClick(view: View?) {
            if (view == null) return
            // The external listener hears every long press on a non-null view, before any of the
            // checks below.
            args.externalClickListener?.onItemLongClick(view)
            val recyclerView = recyclerView ?: return
            val position = recyclerView.getChildAdapterPosition(view)
            val b = adapter?.getMember(position)
            if (b != null) {
                val holder = recyclerView.findViewHolderForLayoutPosition(position)
                if (holder !is MemberViewHolder2) return
                // The remove menu appears only for chooseType 2 outside @ and remove screens, and
                // only to the conversation owner.
                if (args.chooseType == 2 &&
                    "ACTIVITY_IDENTIFY_AT" != args.identify &&
                    "activity_identify_remove" != args.identify) {
                    val conversation = args.conversation
                    if (conversation != null &&
                        conversation.ownerId == UserEngineInterface.getInterfaceImpl().currentUid) {
                        DDAppCompatAlertDialog.Builder(context)
                            .setTitle(b.name)
                            .setItems(R.array.member_long_click, LongClickItemListener(b, view))
                            .show()
                    }
                }
            }
        }

        internal inner class LongClickItemListener(
            private val member: MemberItem2,
            private val view: View
        ) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                // Index 0 of `member_long_click` opens the remove confirmation; any other index
                // does nothing.
                when (which) {
                    0 -> showRemoveDialog(member)
                }
            }
        }
    }

    /**
     * `b` is the uid the friend request is sent to; title, message and confirm text come from
     * `args`.
     */
    override fun showAddFriendDialog(b: Long) {
        DDAppCompatAlertDialog.Builder(context).setTitle(args.removeTitle)
            .setMessage(args.removeMessage)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(args.removeSure) { _, _ ->
                ContactInterface.getInterfaceImpl().nav2SendFriendRequestActivity(
                activity, b,
                FriendRequestObject.FriendRequestSource.CONVERSATION.value)
            }
            .create()
            .show()
    }

    override val members: List<MemberItem2> get() = args.members

    /**
     * Counts header rows, not members.
     */
    override val count: Int get() = args.headers.size

    override fun refresh() {
        refreshMembers()
    }

    override fun removeMember(memberId: Long) {
        args.removeUid(memberId)
        refreshMembers()
    }

    override fun updateCount(count: Int) {
        // The count itself is unused; the menu is simply rebuilt to show the new number.
        activity?.invalidateOptionsMenu()
    }
    override fun getConversation(): Conversation? = args.conversation

    open fun addTopDivider() {
        // Always the first header, so every rebuild starts with this divider.
        args.headers.add(ConvInfo(MemberHeader.TOP_EMPTY_DIVIDER))
    }

    open fun rebuildHeaders() {
        // Headers are rebuilt from scratch each time, in the order added below, and this order is
        // the order the adapter shows them in.
        args.headers.clear()
        addTopDivider()
        val identify = args.identify
        if (identify != null) {
            when (identify) {
                "ACTIVITY_IDENTIFY_AT", "ACTIVITY_IDENTIFY_AT_MAP" -> {
                    // @ headers appear only when a choice is allowed and there are members to pick
                    // from.
                    if (args.chooseType != 0 && args.members.isNotEmpty()) {
                        // at,提供plugin@All和@角色的能力
                        val plugin = PluginManager.getInstance().getModule(
                            com.alibaba.android.dingtalk.plugin.biz.Module.IM
                        ).getPlugin(
                            ConversationBizCode.fromConversation(getConversation()),
                            CustomRolePlugin::class.java
                        )
                        var empty = false
                        if (atPresenter != null) {
                            // Without an @ presenter, `empty` stays false.
                            empty = atPresenter!!.isEmpty()
                        }
                        // A plugin with visible roles lists the group-role presenter's custom
                        // roles, but only when group roles are on and the v2 group-role switch is
                        // enabled for this conversation.
                        if (plugin != null && plugin.isRoleVisible()) {
                            if (args.isGroupRole && ImGrayConfig.isGroupRole2EnabledForConversation(args.conversation)) {
                                val rolesAll = groupRolePresenter?.customRoles
                                if (rolesAll != null) {
                                    for (role in rolesAll) {
                                        addAtRoleItem(plugin, role)
                                    }
                                }
                            }
                        } else if (empty) {
                            if (ImGrayConfig.isGroupRole2EnabledForConversation(args.conversation) && args.isGroupRole) {
                                // A linked set drops a role given both by the @ presenter and the
                                // group-role presenter, while keeping their order.
                                val adminList = linkedSetOf<CustomGroupRole>()
                                // 角色
                                atPresenter?.roles?.let {
                                    adminList.addAll(it)
                                }
                                groupRolePresenter?.customRole?.let {
                                    adminList.add(it)
                                }
                                // With no roles found, a single current-@all row is shown instead.
                                if (adminList.isEmpty()) {
                                    args.headers.add(ConvInfo(MemberHeader.AT_CURRENT_ALL))
                                } else {
                                    for (role in adminList) {
                                        addAtRoleItem(plugin, role)
                                    }
                                }
                            } else {
                                if (ImGrayConfig.isGroupRoleEnabledForConversation(args.conversation)) {
                                    args.headers.add(ConvInfo(MemberHeader.AT_CURRENT_ALL))
                                }
                            }
                        }
                        // at all
                        var disabled = true
                        val uid = UserEngineInterface.getInterfaceImpl().currentUid
                        val conversation = args.conversation
                        // `&&` binds first: @all is allowed when the conversation's atAllType is
                        // 0, or when the current user has permission whatever the conversation.
                        if (conversation != null && conversation.atAllType == 0 ||
                            ChatMemberHelper.hasPermission(args.conversation, uid)) {
                            disabled = false
                        }
                        // A plugin that agrees decides alone; if there is no plugin or it
                        // declines, @all needs both permission and a non-empty @ presenter.
                        if (plugin != null && plugin.canAssignRole(disabled, empty)) {
                            args.headers.add(ConvInfo(MemberHeader.AT_ALL))
                        } else {
                            if (!disabled && !empty) {
                                args.headers.add(ConvInfo(MemberHeader.AT_ALL))
                            }
                        }
                    }
                }
                "activity_identify_remove" -> {
                }
                else -> {
                    // Select-all appears for chooseType 0 with members, e.g. headers become
                    // [divider, SELECT_ALL] and the first member sits at position 2.
                    if (args.chooseType == 0 && args.members.isNotEmpty()) {
                        args.headers.add(ConvInfo(MemberHeader.SELECT_ALL))
                    }
                }
            }
        } else {
            if (args.chooseType == 0 && args.members.isNotEmpty()) {
                args.headers.add(ConvInfo(MemberHeader.SELECT_ALL))
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun addAtRoleItem(plugin: CustomRolePlugin?, role: CustomGroupRole?) {
        if (role != null) {
            // Without a plugin every non-null role is added; with one, only roles the plugin
            // reports via hasRoleForUid.
            if (plugin == null || plugin.hasRoleForUid(role.id)) {
                args.headers.add(RoleConvInfo(MemberHeader.AT_ROLE, role))
            }
        }
    }

    fun notifyUidChanged(uid: Long) {
        atPresenter?.setCustomRole(uid)
    }

    /** The role the list is narrowed to, as a one-id list; empty while no role filter is set. */
    fun getSelectedRoleIds(): List<Long> {
        return if (args.filterRoleId != 0L) listOf(args.filterRoleId) else emptyList()
    }

    fun getUids(): List<Long>? {
        // Null while no list presenter has been set.
        return listPresenter?.memberIds
    }

    private fun filterMembers(members: List<MemberItem2>): List<MemberItem2> {
        // Works on a copy, so the caller's list is never changed.
        val filtered = members.toMutableList()

        // Only the first entry with the current uid is removed; the loop stops there.
        if (args.excludeCurrentUser && !args.includeCurrentUser) {
            val iter = filtered.iterator()
            while (iter.hasNext()) {
                val b = iter.next()
                val uid = b.uid
                if (uid == UserEngineInterface.getInterfaceImpl().currentUid) {
                    iter.remove()
                    break
                }
            }
        }
        // Inactive members are kept only when showInactive is set.
        if (!args.showInactive) {
            val iterator = filtered.iterator()
            while (iterator.hasNext()) {
                val b = iterator.next()
                if (b.isInactive) {
                    iterator.remove()
                }
            }
        }
        return filtered
    }

    /**
     * @param filtered 排除本身及禁用的人后
     */
    private fun reportLoadTime(filtered: List<MemberItem2>) {
        // Empty lists are not reported and leave the timer running; after the first report the
        // start time is zeroed, so later loads report nothing.
        if (loadStartTime > 0 && filtered.isNotEmpty()) {
            val mSubElapse = ActivityUtils.now() - loadStartTime
            LoadTimeReporter.getInstance().report(filtered.size, mSubElapse, 2)
            loadStartTime = 0
        }
    }

    override fun onDeviceStatusChange() {
        if (DebugConfig.isDebug())
            Log.e(TAG, "onDeviceStatusChange: ")
        // Only called while registered, which is only when args.showDeviceStatus was set in
        // onCreate.
        refreshDeviceStatus()
    }

    private companion object {
        private const val TAG = "MemberFragment"
    }
}
