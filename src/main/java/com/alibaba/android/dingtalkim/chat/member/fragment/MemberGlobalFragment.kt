/*
 * Shows a conversation's member list for picking, mentioning, removing or managing members. It
 * loads the list arguments asynchronously, then shows either a tabbed pager of member fragments or
 * one member fragment, together with a search box, a row of selected avatars, an OK/add menu and
 * group-role labels. memberFragment is the hub: its args supply the conversation, selection and
 * mode that every handler reads, and onPageSelected swaps it for the visible tab's fragment.
 * Selection callbacks update the avatar row and OK text, while removals in the avatar row write
 * back into args. Results leave through sendSelectedUsers, and external pickers answer through a
 * local broadcast receiver registered while args load.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.dingtalk.plugin.biz.Module
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.dingtalkbase.widgets.JKViewPager
import com.alibaba.android.dingtalkbase.widgets.indicator.PagerSlidingTabStrip
import com.alibaba.android.dingtalkbase.widgets.views.AvatorHorizontalListView
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsDialog
import com.alibaba.android.dingtalkbase.widgets.views.label.FoldableLabelLayout
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.dingtalkim.utils.IMDialogUtils
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import taurus.ActivityUtils
import taurus.AddMemberMonitor
import taurus.BasePresenter2
import taurus.ChatHost
import taurus.ChatMemberHelper
import taurus.ChatSettingChecker
import taurus.CollectionUtils4
import taurus.ConversationBizCode
import taurus.ConversationUtils2
import taurus.CooperationGroupAddMemberHelper
import taurus.CustomRolePlugin
import taurus.DataCallback2
import taurus.DimenSizes
import taurus.DismissCallback
import taurus.FragmentSwitcher
import taurus.GroupRoleContract
import taurus.GroupRoleNavigator
import taurus.GroupRolePresenter
import taurus.IMBroadcastUtils
import taurus.IconDrawableFactory
import taurus.ImGrayConfig
import taurus.Logger3
import taurus.MainHandler
import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole
import taurus.MemberItem2
import taurus.MemberPagerAdapter
import taurus.MemberSelectListener
import taurus.PluginManager
import taurus.PreferenceStore
import taurus.R
import taurus.ReplyTracker
import taurus.ResourceUtils
import taurus.RoleIdsConverter
import taurus.StringUtils6
import taurus.UserTracker
import java.io.Serializable

/**
 * Hosts the member list for one conversation. It holds either a single MemberFragment or a tab
 * pager of them, plus the search box, the selected-avatar row and the options menu. Wherever args
 * is read below, it comes from whichever fragment memberFragment points at now.
 */
class MemberGlobalFragment : DingtalkBaseFragment(), ViewPager.OnPageChangeListener, TextWatcher,
        View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener,
        AvatorHorizontalListView.AvatarDataGenerator<UserIdentityObject>,
        AvatorHorizontalListView.OnItemRemovedListener<UserIdentityObject>, MemberSelectListener,
        GroupRoleContract.View, ChatHost {

    companion object

    /**
     * Holds a MemberPagerAdapter only in the tabbed layout. Handlers test the adapter type to
     * decide whether to reach every page or only memberFragment.
     */
    private lateinit var pager: JKViewPager
    /**
     * Null until createOptionsMenu inflates its action view. Every write goes through ?., so
     * updates before the menu exists do nothing.
     */
    private var okText: TextView? = null//确定按钮
    private lateinit var chooseHeaderView: View
    private lateinit var searchEdit: ClearableEditText
    private lateinit var searchContainer: View
    /**
     * Mirrors the current selection and is kept in step by onMemberSelected, onMemberUnselected,
     * onSelectAll, onClearSelection and onItemRemoved.
     */
    private lateinit var selectedAvatars: AvatorHorizontalListView<UserIdentityObject>
    private lateinit var selectFromContact: View
    private lateinit var selectFromMyGroups: View
    private lateinit var labelLayout: FoldableLabelLayout
    /**
     * Set in initMemberFragment during onCreateView, so it exists before onActivityCreated reads
     * its args. Being lateinit, any read before that throws.
     */
    private lateinit var memberFragment: MemberFragment
    private lateinit var broadcastReceiver: BroadcastReceiver
    /**
     * Created lazily on the first cooperative-group add, then reused for later adds.
     */
    private var cooperativeGuide: CooperationGroupAddMemberHelper? = null
    /**
     * Filled only through setPresenter, and only with a View2. It stays null until then, so every
     * call on it uses ?. or a null check.
     */
    private var presenter: GroupRoleContract.View2? = null
    /**
     * Built in onCreate because initMemberFragment, which runs later in onCreateView, hands it to
     * the member fragment as its add-member helper.
     */
    private lateinit var chatSettingUseCase: ChatSettingChecker

    override fun getActivity3(): Activity? {
        return activity
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_global
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        chatSettingUseCase = ChatSettingChecker(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // findViews must run first so the views exist. initMemberFragment only picks and
        // configures the child; attaching it waits for setupPagerOrContainer after args load.
        this.findViews()
        this.initMemberFragment()
        return mFragmentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The title, the contact and group entries and the pager all read memberFragment.args, so
        // the args must be loaded before those steps run.
        this.registerCallbacks()
        this.initTitle()
        this.setupContentViews()

        // Adds this fragment to the args' select listeners so the MemberSelectListener callbacks
        // below can keep the avatar row in step; onDestroy removes it again.
        memberFragment.args.selectListeners.add(this)
        // Lets extension changes on this conversation refresh members and roles; the listener is
        // removed in onDestroy.
        IMEngine.getIMService(ConversationService::class.java).addConversationChangeListener(conversationChangeListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // the gray config can switch off saving the instance state
        if (!ImGrayConfig.isSaveStateDisabled()) {
            super.onSaveInstanceState(outState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes each registration made in onActivityCreated and registerCallbacks, then lets the
        // presenter end its own work.
        IMEngine.getIMService(ConversationService::class.java).removeConversationChangeListener(conversationChangeListener)
        memberFragment.args.selectListeners.remove(this)
        val localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
        if (presenter != null) {
            presenter?.onDestroy()
        }
    }

    /**
     * Lets the host close the cooperative-group guide. It does nothing if no cooperative add has
     * created the helper yet.
     */
    fun dismissCooperativeGuide() {
        if (cooperativeGuide != null) {
            cooperativeGuide?.dismiss()
        }
    }

    /**
     * Picks the title in this order: an explicit chooseTitle, then a title keyed on
     * activityIdentify, then the generic member title when the identifier is null or unknown. For
     * example, "ACTIVITY_IDENTIFY_TRANSMIT" with an empty chooseTitle gives the transmit title.
     */
    private fun initTitle() {
        // Without an action bar there is nothing to title.
        if (this.mActionBar == null) {
            return
        }
        if (!TextUtils.isEmpty(memberFragment.args.chooseTitle)) {
            this.mActionBar.title = memberFragment.args.chooseTitle
        } else if (memberFragment.args.activityIdentify == null) {
            this.mActionBar.setTitle(R.string.act_member)
        } else {
            when (memberFragment.args.activityIdentify) {
                "ACTIVITY_IDENTIFY_AT", "ACTIVITY_IDENTIFY_AT_MAP" -> this.mActionBar.setTitle(R.string.conversation_title_at)
                "activity_identify_remove" -> this.mActionBar.setTitle(R.string.conversation_title_remove)
                "ACTIVITY_IDENTIFY_TRANSMIT" -> this.mActionBar.setTitle(R.string.conversation_title_transmit)
                "ACTIVITY_IDENTIFY_CONFERENCE" -> this.mActionBar.setTitle(R.string.home_menu_item_conference)
                else -> this.mActionBar.setTitle(R.string.act_member)
            }
        }
    }

    private fun setupContentViews() {
        // Each entry and its divider read the same flag, so they appear or vanish together.
        selectFromContact.visibility = if (memberFragment.args.isShowSelectFromContact) View.VISIBLE else View.GONE
        this.mFragmentView.findViewById<View>(R.id.div_select_from_contact).visibility = if (memberFragment.args.isShowSelectFromContact) View.VISIBLE else View.GONE

        selectFromMyGroups.visibility = if (memberFragment.args.isShowSelectFromMyGroups) View.VISIBLE else View.GONE
        this.mFragmentView.findViewById<View>(R.id.div_select_from_my_groups).visibility = if (memberFragment.args.isShowSelectFromMyGroups) View.VISIBLE else View.GONE
    }

    /**
     * Only finds and wires views here. Contents that depend on args are set up after loading.
     */
    private fun findViews() {
        pager = this.mFragmentView.findViewById(R.id.view_pager)
        selectedAvatars = this.mFragmentView.findViewById(R.id.horizontal_scroller) as AvatorHorizontalListView<UserIdentityObject>
        chooseHeaderView = this.mFragmentView.findViewById<View>(R.id.ll_choose_header)
        searchContainer = this.mFragmentView.findViewById(R.id.search_container)
        searchEdit = this.mFragmentView.findViewById(R.id.edt_search) as ClearableEditText
        searchEdit.setOnFocusChangeListener(this)
        searchEdit.setOnKeyListener(this)
        searchEdit.addTextChangedListener(this)

        //AVatarHorizontalListView
        selectedAvatars.setMaxWidth(ActivityUtils.getScreenWidth(context) - ActivityUtils.dp2px(context, 150f))
        selectedAvatars.setItemWidth(ActivityUtils.dp2px(context, AvatarImageView.DEFAULT_VIEW_SIZE_DP.toFloat()))
        // This fragment supplies names and media ids for the avatars and hears removals from the
        // row.
        selectedAvatars.setOnItemRemovedListener(this)
        selectedAvatars.setAvatarDataGenerator(this)

        // Clicks on both entries land in onClick, which opens the picker without groups or with
        // groups.
        selectFromContact = this.mFragmentView.findViewById(R.id.item_select_from_contact)
        selectFromContact.setOnClickListener(this)
        selectFromMyGroups = this.mFragmentView.findViewById(R.id.item_select_from_groups)
        selectFromMyGroups.setOnClickListener(this)

        labelLayout = this.mFragmentView.findViewById<View>(R.id.label_layout) as FoldableLabelLayout
    }

    private fun registerCallbacks() {
        // Loads args from the fragment arguments asynchronously. Every layout step that needs the
        // conversation waits for onSuccess.
        memberFragment.args.load(this.mFragmentArgs, object : Callback<Void> {
            override fun onProgress(`object`: Void?, i: Int) {

            }

            override fun onSuccess(`object`: Void?) {
                // The load can finish after the fragment has been detached; in that case nothing
                // is touched.
                if (!isAdded) {
                    return
                }
                // Without a conversation there are no members to show, so the host is asked to
                // dismiss.
                if (memberFragment.args.conversation == null) {
                    if (callback != null) {
                        callback?.onDismiss()
                    }
                    return
                }
                setupPagerOrContainer()
                // The new presenter object is not stored here. The presenter field holds whatever
                // setPresenter received, and onStart and the hand-off to memberFragment use that
                // value.
                GroupRolePresenter(this@MemberGlobalFragment, memberFragment.args.conversation)
                presenter?.onStart()
                memberFragment.setGroupRolePresenter(presenter)
            }

            // A load failure shows its code and reason, then asks the host to dismiss.
            override fun onException(code: String?, reason: String?) {
                ActivityUtils.showToast(code, reason)
                if (callback != null) {
                    callback?.onDismiss()
                }
            }
        })
        // Answers from the contact picker arrive as this local broadcast. The activity_identify
        // extra tells which flow an answer belongs to.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "com.workapp.choose.people.from.contact" -> {
                        val identifyStr = intent!!.getStringExtra("activity_identify")
                        // A group-member add: the picked uids come as a long array. A missing
                        // array becomes null, which addMembersToGroup treats as empty.
                        if ("ACTIVITY_IDENTIFY_GROUP_MEMBER" == identifyStr) {
                            val extras = intent.extras
                            if (extras != null) {
                                val uidList = extras.getLongArray("choose_user_ids")
                                addMembersToGroup(if (uidList != null) uidList.toList() else null)
                            }
                        } else if ("id_select_user_from_contact" == identifyStr) {
                            val userIdentityList = intent.getParcelableArrayListExtra<UserIdentityObject>("choose_user_identities")
                            sendSelectedUsers(userIdentityList)
                            if (callback != null) {
                                callback?.onDismiss()
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // process arrive. It is unregistered in onDestroy.
        val filter = IntentFilter("com.workapp.choose.people.from.contact")
        val localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
        localBroadcastManager.registerReceiver(broadcastReceiver, filter)
    }

    /**
     * Adds the picked uids through the first route that applies. A plugin may take the add via the
     * chat setting checker; otherwise enabled cooperative org groups use the cooperative helper.
     * All other groups use the add-member dialog, whose chosen type and extra go to
     * memberFragment.addMembersToChat. AddMemberMonitor steps record which route ran.
     */
    private fun addMembersToGroup(uids: List<Long>?) {
        AddMemberMonitor.getInstance().start("settings_list")
        AddMemberMonitor.getInstance().beginStep("1")
        // An empty or missing list fails step 1 with its error code and adds nobody.
        if (uids == null || uids.isEmpty()) {
            AddMemberMonitor.getInstance().failStep("1", "1010", null)
            return
        }
        // A true result means a plugin handled the add, so the default routes are skipped.
        if (chatSettingUseCase.addMembersWithPlugin(uids.toMutableList())) {
            return
        }
        if (ConversationUtils2.isOrgConversation(memberFragment.args.conversation)
                && ConversationUtils2.isCooperativeGroup(memberFragment.args.conversation)
                && ConversationUtils2.isCooperativeGroupEnabled()) {
            // The cooperative route switches the monitor scene and begins step 1 again.
            AddMemberMonitor.getInstance().switchScene("settings_cooperative")
            AddMemberMonitor.getInstance().beginStep("1")
            if (cooperativeGuide == null) {
                cooperativeGuide = CooperationGroupAddMemberHelper(activity, memberFragment.args.conversationId, pager)
            }
            cooperativeGuide?.addMembers(uids)
            return
        }
        // The dialog is given the conversation and the uid count. Members are added only from its
        // result callback.
        IMDialogUtils.showAddMemberDialog(activity, getConversation3(), uids.size, object : IMDialogUtils.OnAddMemberDialogListener {
            override fun onDialogResult(type: IMDialogUtils.ADD_MEMBER_DIALOG_TYPE, extra: String?) {
                memberFragment.addMembersToChat(uids, type, extra)
            }
        })
    }

    /**
     * Reacts only to extension changes on this screen's conversation. It refreshes the member
     * lists and reloads roles, passing the current role selection along.
     */
    private val conversationChangeListener = object : ConversationChangeListener() {
        override fun onExtensionChanged(conversationsList: List<Conversation?>?) {
            if (conversationsList == null || conversationsList.isEmpty()) {
                return
            }
            // Before args has a conversation id there is nothing to match against.
            if (TextUtils.isEmpty(memberFragment.args?.conversationId)) {
                return
            }
            for (conv in conversationsList) {
                if (conv == null) {
                    continue
                }
                // Extension changes on other conversations are ignored.
                if (memberFragment.args?.conversationId.equals(conv.conversationId())) {
                    var selectList: List<*>? = null
                    // In tab mode every page refreshes. The selected role ids are read once, from
                    // memberFragment, the visible page, not from each page.
                    if (pager.adapter is MemberPagerAdapter) {
                        for (fragment in (pager.adapter as MemberPagerAdapter).getFragments()) {
                            fragment?.refreshMembers()
                            if (selectList == null) {
                                selectList = memberFragment.getSelectedRoleIds()
                            }
                        }
                    } else {
                        memberFragment.refreshMembers()
                        selectList = memberFragment.getSelectedRoleIds()
                    }
                    // Only the first matching conversation is handled; the loop stops after this
                    // reload.
                    presenter?.loadRoles(memberFragment.args?.conversationId, selectList)
                    break
                }
            }
        }
    }

    /**
     * Chooses the subclass from the raw activity_identify argument because args are not loaded
     * yet. At-mention screens get the robot-aware fragment when robot operations are displayed.
     * The show-member and show-role-member screens get their own fragments, and every other screen
     * gets a plain MemberFragment.
     */
    private fun initMemberFragment() {
        val action = mFragmentArgs.get("activity_identify")
        memberFragment = if (action == "ACTIVITY_IDENTIFY_AT" || action == "ACTIVITY_IDENTIFY_AT_MAP") {
            if (IMInterface.getInterfaceImpl().needDisplayRobotOperation()) {
                MembersWithRobotFragment()
            } else {
                MemberFragment()
            }
        } else if (action == "activity_identify_show_member") {
            MembersAdminTopFragment()
        } else if (action == "activity_identify_show_role_member") {
            MemberGroupRoleFragment()
        } else {
            MemberFragment()
        }
        memberFragment.setAddMemberHelper(chatSettingUseCase)
        // The child gets the same argument bundle that args.load reads later. The callback passed
        // here is whatever setDismissCallback stored before onCreateView.
        memberFragment.arguments = mFragmentArgs
        memberFragment.setCallback(callback)
    }

    /**
     * Tabs are used only when tabs are not hidden, the group is not a single-list group,
     * chooseMode is 2, and the screen is not an at-mention, remove or transmit screen. For
     * example, a remove screen in chooseMode 2 still gets the single container.
     */
    private fun setupPagerOrContainer() {
        val tabsHidden = memberFragment.args.isHideMemberTabs
        if (!tabsHidden && !ConversationUtils2.isSingleListGroup(memberFragment.args.conversation) && memberFragment.args.chooseMode == 2
                && memberFragment.args.activityIdentify != "ACTIVITY_IDENTIFY_AT"
                && memberFragment.args.activityIdentify != "ACTIVITY_IDENTIFY_AT_MAP"
                && memberFragment.args.activityIdentify != "activity_identify_remove"
                && memberFragment.args.activityIdentify != "ACTIVITY_IDENTIFY_TRANSMIT") {
            // Both the pager and the tab strip report page changes here, so onPageSelected can
            // switch memberFragment to the visible tab.
            pager.adapter = MemberPagerAdapter(memberFragment, childFragmentManager)
            pager.addOnPageChangeListener(this)

            mFragmentView.findViewById<View>(R.id.ll_tab_container).visibility = View.VISIBLE
            val tabStrip = mFragmentView.findViewById<View>(R.id.ll_tab_title) as PagerSlidingTabStrip
            tabStrip.setTextColorResource(R.color.color_pager_tab_text_color)
            tabStrip.setViewPager(pager)
            tabStrip.setOnPageChangeListener(this)
        } else {
            // In the single layout, at-mention screens of an all-members group in chooseMode 2 may
            // offer an entry that opens the organisation's contacts. The entry stays hidden when
            // the org name lookup returns empty.
            if (!memberFragment.args.isHideOrgContactEntry && ConversationUtils2.isAllMembersGroup(memberFragment.args.conversation) && 2 == memberFragment.args.chooseMode) {
                if (memberFragment.args.activityIdentify == "ACTIVITY_IDENTIFY_AT" || memberFragment.args.activityIdentify == "ACTIVITY_IDENTIFY_AT_MAP") {
                    val linearLayout = mFragmentView.findViewById<View>(R.id.rl_all_group)
                    val groupName = ConversationUtils2.getOrgName(ConversationUtils2.getOrgId(memberFragment.args.conversation).toString())
                    if (TextUtils.isEmpty(groupName)) {
                        linearLayout.visibility = View.GONE
                    } else {
                        linearLayout.visibility = View.VISIBLE
                        val allGroupTV = mFragmentView.findViewById<View>(R.id.tv_all_group) as TextView
                        allGroupTV.text = getString(R.string.dt_im_group_member_view_org_member_AT, groupName)
                        allGroupTV.setOnClickListener(this)
                    }
                }
            }
            // The single memberFragment is attached into fragment_container through the child
            // fragment manager, whichever subclass it is.
            FragmentSwitcher(activity, R.id.fragment_container, childFragmentManager).showFragment(MemberFragment::class.java.name, memberFragment)
        }
        chooseHeaderView.visibility = if (!memberFragment.args.isHideChooseHeader) View.VISIBLE else View.GONE
    }

    /**
     * Builds two items that start hidden: id 1, OK, whose custom text view sends clicks to onClick
     * as tv_ok, and id 2, add member. prepareOptionsMenu later decides which one shows. Nothing is
     * built when args ask to hide the menu.
     */
    fun createOptionsMenu(menu: Menu) {
        if (memberFragment.args.isHideOptionsMenu) {
            return
        }
        // Clearing first stops repeated calls from stacking duplicate items.
        menu.clear()
        var item = menu.add(0, 1, 0, R.string.ok)
        val v = LayoutInflater.from(context).inflate(R.layout.actbar_textview, null)
        okText = v.findViewById(R.id.tv_ok) as TextView?
        okText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        okText?.setTextColor(context!!.resources.getColor(R.color.ui_common_level1_base_color))
        okText?.setOnClickListener(this)
        item.actionView = v
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.isVisible = false//初始化时不可见
        // Fills in the OK text at once from the current selection.
        updateOkButton()

        item = menu.add(0, 2, 0, R.string.action_add)
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        item.setIcon(IconDrawableFactory.getIconDrawable(R.string.icon_addperson))
        item.isVisible = false//初始化时不可见
    }

    /**
     * In chooseMode 2 on screens other than at-mention or remove, this method only decides the add
     * item. Otherwise it shows OK when the member list is non-empty. If the needed item is
     * missing, for example because the menu was never built, it returns without changes.
     */
    fun prepareOptionsMenu(menu: Menu?) {
        val isSingleChooseMode = memberFragment.args.chooseMode == 2
        val action = memberFragment.args.activityIdentify
        if (isSingleChooseMode && action != "ACTIVITY_IDENTIFY_AT" && action != "ACTIVITY_IDENTIFY_AT_MAP" && action != "activity_identify_remove") {
            val addMenuItem = menu?.findItem(2) ?: return
            when (memberFragment.args.activityIdentify) {
                "activity_identify_remove",
                "ACTIVITY_IDENTIFY_AT",
                "ACTIVITY_IDENTIFY_AT_MAP" ->
                    addMenuItem.isVisible = false
                else -> {
                    val currentUid = UserEngineInterface.getInterfaceImpl().currentUid
                    val orgId = ConversationUtils2.getOrgId(memberFragment.args.conversation)
                    // Add is hidden when the conversation hides or locks adding, or for a strict
                    // org group whose org shows the strict setting. Only after those checks does
                    // the user's role decide.
                    if (ConversationUtils2.isAddMemberHidden(memberFragment.args.conversation)) {
                        addMenuItem.isVisible = false
                    } else if (ConversationUtils2.isAddMemberLocked(memberFragment.args.conversation)) {
                        addMenuItem.isVisible = false
                    } else if (ConversationUtils2.isStrictOrgGroup(memberFragment.args.conversation) && IMInterface.getInterfaceImpl().isShowStrictOrgSetting(orgId)) {
                        addMenuItem.isVisible = false
                    } else {
                        // The owner and admins may always add, and others only when
                        // onlyOwnerModifiable is false. For example, a non-admin in a group with
                        // onlyOwnerModifiable true sees no add button. With a null conversation,
                        // only the admin check can make the item visible.
                        addMenuItem.isVisible = when {
                            currentUid == memberFragment.args.conversation?.ownerId -> true
                            memberFragment.args.adminUids.contains(currentUid) -> true
                            memberFragment.args.conversation?.onlyOwnerModifiable == false -> true
                            else -> false
                        }
                    }
                }
            }
        } else {
            // Outside the add case the OK item is used instead, and it needs at least one member
            // in the list.
            val okMenuItem = menu?.findItem(1) ?: return
            if (memberFragment.args.members.size == 0) {
                okMenuItem.isVisible = false
            } else {
                okMenuItem.isVisible = true
                updateOkButton()
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Back/up hides the keyboard before asking the host to dismiss. super still runs for
            // every item.
            android.R.id.home -> {
                ActivityUtils.hideSoftInput(context, searchEdit)
                if (callback != null) {
                    callback?.onDismiss()
                }
            }
            // Item 2 is the add item built in createOptionsMenu; memberFragment handles the
            // invitation itself.
            2 -> {
                memberFragment.inviteMembers()
                UserTracker.getInstance().uploadClickPropsWithSpmD("Click_AddMember", pageArgs)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Must be set before onCreateView, because initMemberFragment hands it to the member fragment
     * at that point. Every dismiss path checks it for null.
     */
    private var callback: DismissCallback? = null
    fun setDismissCallback(callback: DismissCallback?) {
        this.callback = callback
    }

    /**
     * Finds the member by uid in args.members (the last match wins), converts it to a
     * UserIdentityObject and adds it to the avatar row. Members in disabledUsers are skipped. The
     * search box is reset to a single space without reaching onTextChanged, and the keyboard is
     * hidden.
     */
    override fun onMemberSelected(uid: Long) {
        var item: MemberItem2? = null
        for (member in memberFragment.args.members) {
            if (member.uid == uid)
                item = member
        }
        // A uid that is not in the current list changes nothing.
        if (item == null) return
        val selectedData = ChatMemberHelper.toUserIdentity(item)
        if (memberFragment.args.disabledUsers.contains(selectedData)) {//如果是预选，则不进行列表的处理
            return
        }
        try {
            // Any exception from resetting the search text is dropped, so the avatar update still
            // runs.
            resetSearchText(" ")
        } catch (e: Exception) {
        }

        selectedAvatars.add(selectedData)
        updateOkButton()//确定按钮的文字
        ActivityUtils.hideSoftInput(context, searchEdit)//隐藏键盘
    }

    /**
     * Same lookup and disabled-user check as onMemberSelected, but this removes the avatar and
     * leaves the keyboard as it is.
     */
    override fun onMemberUnselected(uid: Long) {
        var item: MemberItem2? = null
        for (member in memberFragment.args.members) {
            if (member.uid == uid)
                item = member
        }
        if (item == null) return
        val selectedData = ChatMemberHelper.toUserIdentity(item)
        if (memberFragment.args.disabledUsers.contains(selectedData)) {//如果是预选，则不进行列表的处理
            return
        }
        try {
            resetSearchText(" ")
        } catch (e: Exception) {
        }

        selectedAvatars.remove(selectedData)
        updateOkButton()//确定按钮的文字
    }

    /**
     * The text watcher is detached while the text is set, so this change never reaches
     * onTextChanged and does not restart filtering. It is re-attached 100 ms later on the main
     * handler, and edits typed within those 100 ms are not forwarded either.
     */
    private fun resetSearchText(text: String) {
        searchEdit.removeTextChangedListener(this)
        searchEdit.setText(text)
        MainHandler.getInstance().postDelayed({ searchEdit.addTextChangedListener(this@MemberGlobalFragment) }, 100)
    }

    /**
     * Rebuilds the avatar row from args.selectedUsers, skipping nulls, so the row matches the
     * selection exactly.
     */
    override fun onSelectAll() {
        selectedAvatars.clear()
        val data = ArrayList<UserIdentityObject>()
        for (user in memberFragment.args.selectedUsers) {
            if (user != null) {
                data.add(user)
            }
        }
        selectedAvatars.add(data)
        updateOkButton()
    }

    /**
     * Empties the avatar row and refreshes the OK text; args are not touched here.
     */
    override fun onClearSelection() {
        selectedAvatars.clear()
        updateOkButton()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Each change tells the presenter first. The full text then goes to every page fragment in tab
     * mode, or to memberFragment alone.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val content = s.toString()
        if (presenter != null) {
            presenter?.onSearchTextChanged()
        }
        if (pager.adapter is MemberPagerAdapter) {
            for (fragment in (pager.adapter as MemberPagerAdapter).getFragments()) {
                fragment.onSearchTextChanged(content)
            }
        } else {
            memberFragment.onSearchTextChanged(content)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (v != null && v.id == R.id.edt_search) {//搜索框
            if (hasFocus) {
                searchContainer.setBackgroundResource(R.drawable.edit_bg_focus)
                UserTracker.getInstance().uploadClickPropsWithSpmD("Click_SearchBox", pageArgs)
            } else {
                searchContainer.setBackgroundResource(R.drawable.edit_bg_normal)
                ActivityUtils.hideSoftInput(context, searchEdit)
            }
        } else if (v != null && v.id == getLayoutId() && hasFocus) {
            if ("ACTIVITY_IDENTIFY_CONFERENCE" == memberFragment.args.activityIdentify) {
                //显示一些推荐功能的信息
                TelConfInterface.getInterfaceImpl().showConfIntroDialogIfNeeded(activity as Activity?, false)
            }
        }
    }

    /**
     * Trims characters at or below space from both ends by hand. For example, "  ab " ends with
     * i=2 and j=3, giving newValue "ab", while an all-space value pushes i past j and gives an
     * empty string. Returning false lets the edit text still handle the key.
     */
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        val value = searchEdit.text.toString()
        var i = 0
        var j = value.length - 1
        var startFound = false
        while (i <= j) {
            val isSpace = value[if (!startFound) i else j] <= ' '
            if (!startFound) {
                if (!isSpace) {
                    startFound = true
                } else {
                    i++
                }
            } else if (!isSpace) {
                break
            } else {
                j--
            }

        }

        val newValue = value.subSequence(i, j + 1).toString()
        // A delete key-down on empty trimmed text, with at least one selection, asks the avatar
        // row to prepare removing its last avatar.
        if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_DOWN && newValue.isEmpty()) {
            if (memberFragment.args.selectedCount > 0) {
                selectedAvatars.prepareRemovingLaseOne()
            }
        }
        return false
    }

    /**
     * An explicit chooseLimitTip wins. Otherwise the resource is chooseLimitRes when it is
     * positive, else the default choose_limit string, formatted with chooseLimitCount. For
     * example, limit 50 with no tip and res 0 gives the default string filled with 50.
     */
    private fun buildChooseLimitTip(): String {
        if (!StringUtils6.isEmpty(memberFragment.args.chooseLimitTip)) {
            return memberFragment.args.chooseLimitTip!!
        } else {
            var maxCountStringId = R.string.choose_limit
            if (memberFragment.args.chooseLimitRes > 0) {
                maxCountStringId = memberFragment.args.chooseLimitRes
            }
            return getString(maxCountStringId, memberFragment.args.chooseLimitCount)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // On at-mention screens in chooseMode 2, the first tap does not submit. It switches
            // chooseMode to 0, shows the count on the button, refreshes the list and rebuilds the
            // menu. Later taps, and taps on other screens, validate and submit.
            R.id.tv_ok -> {
                if (memberFragment.args.chooseMode == 2) {
                    val action = memberFragment.args.activityIdentify
                    if (action == "ACTIVITY_IDENTIFY_AT" || action == "ACTIVITY_IDENTIFY_AT_MAP") {
                        UserTracker.getInstance().uploadClickPropsWithSpmD("multiSelect", pageArgs)
                        memberFragment.args.chooseMode = 0
                        okText?.text = getString(R.string.select_num_count_format, getString(R.string.sure), memberFragment.args.selectedCount)
                        okText?.isEnabled = memberFragment.args.selectedCount > 0
                        memberFragment.refresh()
                        activity?.invalidateOptionsMenu()
                        return
                    }
                }
                // Submitting needs between 1 and chooseLimitCount selections. For example, 6
                // selected with a limit of 5 shows the limit tip.
                if (memberFragment.args.selectedCount <= 0) {
                    ActivityUtils.showToast(R.string.choose_at_least_one_mem)
                    return
                }
                if (memberFragment.args.chooseLimitCount < memberFragment.args.selectedCount) {
                    ActivityUtils.showToast(buildChooseLimitTip())
                    return
                }
                // The button is disabled before sending, so further taps while the screen closes
                // are not delivered.
                okText?.isEnabled = false
                // At-map screens broadcast the selected uids with the at seed. Other screens build
                // identities from allMembers in list order, keeping those that args report as
                // selected.
                if ("ACTIVITY_IDENTIFY_AT_MAP" == memberFragment.args.activityIdentify) {
                    IMBroadcastUtils.sendAtMapBroadcastByUid(context, memberFragment.args.conversation, memberFragment.args.selectedUids, memberFragment.args.atSeed)
                } else {
                    val selectedUsers = ArrayList<UserIdentityObject>()
                    for (item in memberFragment.args.allMembers) {
                        if (!memberFragment.args.isSelected(item.uid)) {
                            continue
                        }
                        val user = ChatMemberHelper.toUserIdentity(item)
                        selectedUsers.add(user)
                    }
                    sendSelectedUsers(selectedUsers)
                }

                if (callback != null) {
                    callback?.onDismiss()
                }
            }
            // Opens the organisation contacts for this conversation's org id. This view gets its
            // listener only in the single-layout at-mention case.
            R.id.tv_all_group -> {
                val orgId = ConversationUtils2.getOrgId(memberFragment.args.conversation)
                ContactInterface.getInterfaceImpl().nav2OrgContactActivity(activity, orgId)
            }
            R.id.item_select_from_contact -> navToSelectContact(false)
            R.id.item_select_from_groups -> navToSelectContact(true)
            else -> {
            }
        }
    }

    /**
     * Opens the contact picker, with groups when showCCA is true. The picker is preloaded with the
     * current and disabled uids, and disabled users are passed as unremovable. When ids exist,
     * their profiles are fetched first behind a loading dialog. The answer comes back through the
     * broadcast receiver under the request id set here.
     */
    private fun navToSelectContact(showCCA: Boolean) {
        val chooseParameters = ContactChooseRequest.Builder()
        val selectedSealedJids = memberFragment.args.selectedUids as ArrayList<Long>
        for (_obj in memberFragment.args.disabledUsers) {
            selectedSealedJids.add(_obj.uid)
        }

        chooseParameters.setChooseMode(memberFragment.args.chooseMode)
                .setTitle(mActionBar.title as String?)
                .setLimitCount(memberFragment.args.chooseLimitCount + 1)
                .setLimitTip(memberFragment.args.chooseLimitTip)
                .setUnremovableUsers(ArrayList(memberFragment.args.disabledUsers))
                .setMultiChoose(true)
                .setShowGroups(showCCA)
                .setRequestId("id_select_user_from_contact")
        // With nothing to preselect, the picker opens at once without a profile lookup.
        if (CollectionUtils4.isEmpty(selectedSealedJids)) {
            navToChoosePage(chooseParameters)
        } else {
            showLoading()
            val selectedContactList = ArrayList<UserIdentityObject>()
            //转换UserProfileObject
            ContactInterface.getInterfaceImpl().getUserProfileList(selectedSealedJids, object : DataCallback2<List<UserProfileObject>> {
                override fun onDataReceived(data: List<UserProfileObject>?) {
                    dismissLoading()
                    selectedContactList.addAll(UserIdentityObject.getUserIdentityObjectList(data))
                    chooseParameters.setSelectedUsers(selectedContactList)
                    navToChoosePage(chooseParameters)
                }

                // On failure the picker still opens, preloaded with bare identities that carry
                // only a uid.
                override fun onException(code: String?, reason: String?) {
                    Logger3.log("MemberGlobalFragment", "navToSelectContact getUserProfileList failed, code=$code, reason=$reason")
                    dismissLoading()
                    for (_id in memberFragment.args.selectedUids) {
                        val id = _id.toLong()
                        val contact = UserIdentityObject()
                        contact.uid = id
                        selectedContactList.add(contact)
                    }
                    chooseParameters.setSelectedUsers(selectedContactList)
                    navToChoosePage(chooseParameters)
                }

                override fun onProgress(data: List<UserProfileObject>?, progress: Int) {

                }
            })
        }
    }

    private fun navToChoosePage(chooseParameters: ContactChooseRequest.Builder) {
        val args = Bundle()
        args.putSerializable("intent_key_contact_choose_request", chooseParameters.build() as Serializable?)
        args.putBoolean("intent_key_show_conference_room", true)
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, args)
    }

    /**
     * Packs the conversation id, at seed, activity identifier and chosen identities into one
     * intent. If the fragment arguments hold an ActivityLogicInjecter under the logic key, it
     * receives the intent instead of a broadcast. Both the OK button and the contact picker's
     * reply use this path.
     */
    private fun sendSelectedUsers(userIdentityList: ArrayList<UserIdentityObject>) {
        val intent = Intent("com.workapp.choose.people.from.group.member")
        intent.putExtra("conversation_id", memberFragment.args.conversationId)
        intent.putExtra("intent_key_at_seed", memberFragment.args.atSeed)
        intent.putExtra("activity_identify", memberFragment.args.activityIdentify)
        intent.putParcelableArrayListExtra("choose_user_identities", userIdentityList)

        // Any other value under that key, or none at all, falls back to the local broadcast.
        val logicFeature = mFragmentArgs.get("intent_key_group_selection_do_logic")
        val injector = if (logicFeature is ActivityLogicInjecter) logicFeature else null
        if (injector != null) {
            injector.doLogic(activity, arrayOf(intent))
        } else {
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        }
    }

    /**
     * 删除一个成员头像的回调
     */
    override fun onItemRemoved(userIdentityObject: UserIdentityObject?) {
        // The avatar row and args are both updated, so the row and the selection stay in step.
        selectedAvatars.remove(userIdentityObject)
        if (userIdentityObject != null) {
            memberFragment.args.unselect(userIdentityObject.uid)
        }
        updateOkButton()
    }

    /**
     * 根据item获得名字
     */
    override fun getAvatarName(item: UserIdentityObject?): String? {
        return StringUtils6.nullToEmpty(item?.nick)
    }

    /**
     * 根据item获得头像mediaId
     */
    override fun getAvatarMediaId(item: UserIdentityObject?): String? {
        return item?.mediaId
    }

    /**
     * memberFragment is switched to the visible tab's fragment. From then on, args, the OK text
     * and the menu all follow that tab. Data is reloaded only if that fragment is attached.
     */
    override fun onPageSelected(position: Int) {
        if (pager.adapter is MemberPagerAdapter) {
            memberFragment = (pager.adapter as MemberPagerAdapter).createPageFragment(position)
            if (memberFragment.isAdded) {
                memberFragment.refreshMembers()
            }
        }
    }

    override fun getPageName(): String {
        return "Chat_DetailSet_GroupChatMember"
    }

    override fun getPageSpmCnt(): String {
        return "a2o5v.12420017"
    }

    /**
     * Tracking args come from the current conversation, so they follow tab switches.
     */
    override fun getPageArgs(): Map<String, String> {
        return ReplyTracker.getPageArgs(memberFragment.args.conversation)
    }

    /**
     * Chooses the OK label by screen. Ban-word and remove screens show the chosen count.
     * At-mention screens show the multi-select label while chooseMode is 2, and the count
     * otherwise. All other screens show label(selected/limit); for example, 10 members, 3 chosen,
     * 2 disabled and limit 8 give selectedSize min(10,5)=5 and limit min(10,8)=8.
     */
    private fun updateOkButton() {
        val allSize = memberFragment.args.allMembers.size
        val chosenSize = memberFragment.args.selectedCount
        // Disabled users count toward the shown total, but the total never exceeds the member
        // count.
        val selectedSize = Math.min(allSize, chosenSize + memberFragment.args.disabledUsers.size)
        val action = memberFragment.args.activityIdentify
        when {
            action == "identify_ban_words_black" ||
                    action == "identify_ban_words_white" ||
                    action == "activity_identify_remove" -> {
                okText?.text = getString(R.string.select_num_count_format, getString(R.string.sure), chosenSize)
            }
            action == "ACTIVITY_IDENTIFY_AT" || action == "ACTIVITY_IDENTIFY_AT_MAP" -> {
                if (memberFragment.args.chooseMode == 2) {
                    okText?.setText(R.string.dt_im_trans_to_multiple_menu_multi_select)
                } else {
                    okText?.text = getString(R.string.select_num_count_format, getString(R.string.sure), chosenSize)
                }
            }
            else -> {
                // A non-empty args.okText replaces the default sure text.
                var sure = memberFragment.args.okText

                if (TextUtils.isEmpty(sure)) {
                    sure = getString(R.string.sure)
                }
                // When the contact or group entries are shown, the limit alone is displayed.
                // Otherwise the limit is capped by the member count.
                val min_of_all = if (memberFragment.args.isShowSelectFromContact || memberFragment.args.isShowSelectFromMyGroups) Math.min(memberFragment.args.chooseLimitCount, memberFragment.args.chooseLimitCount) else Math.min(allSize, memberFragment.args.chooseLimitCount)
                okText?.text = String.format("%s(%d/%d)", sure, selectedSize, min_of_all)
            }
        }

        // With nothing chosen, OK stays enabled only on at-mention screens whose chooseMode is not
        // 0, which keeps the switching tap in onClick possible. In every other case with nothing
        // chosen, OK is disabled.
        if (chosenSize == 0) {
            okText?.isEnabled = (memberFragment.args.activityIdentify == "ACTIVITY_IDENTIFY_AT" || memberFragment.args.activityIdentify == "ACTIVITY_IDENTIFY_AT_MAP") && memberFragment.args.chooseMode != 0
        } else {
            okText?.isEnabled = true
        }
    }

    override fun notifyDataChanged() {
        memberFragment.refresh()
    }

    override fun getConversation3(): Conversation? {
        return memberFragment.args.conversation
    }

    /**
     * Only a View2 presenter is kept; anything else leaves the field unchanged.
     */
    override fun setPresenter(basePresenter: BasePresenter2?) {
        if (basePresenter is GroupRoleContract.View2) {
            presenter = basePresenter
        }
    }

    /**
     * If the conversation's custom role plugin exists and reports roles disabled, only the members
     * are refreshed, with no labels or guides. The role-member screen also skips labels. Otherwise
     * labels are drawn, then the gray config and the screen decide between the at-mention role
     * guide and the general guide.
     */
    override fun onGroupRolesLoaded(data: List<CustomGroupRole>?) {
        val rolePlugin = PluginManager.getInstance().getModule(Module.IM).getPlugin(ConversationBizCode.fromConversation(getConversation3()), CustomRolePlugin::class.java)
        if (rolePlugin != null && !rolePlugin.isRoleEnabled()) {
            memberFragment.refreshMembers()
            return
        }
        if (memberFragment.args.activityIdentify == "activity_identify_show_role_member") {
            return
        }

        RoleIdsConverter.showRoleLabels(activity, labelLayout as ViewGroup, data, false)

        val showRoleInfo = ImGrayConfig.isGroupRoleAtEnabled() && memberFragment.args.activityIdentify == "ACTIVITY_IDENTIFY_AT"
        if (showRoleInfo) {
            showAtRoleGuide(data)
        } else {
            showRoleGuide(data)
        }

    }

    /**
     * With no roles, the create-role banner shows until it is tapped once. The tap opens role
     * settings and stores false under the not-clicked key, so the banner stays hidden afterwards.
     * With roles, the banner hides and a create entry using the same listener is added to the
     * label row.
     */
    private fun showRoleGuide(data: List<CustomGroupRole>?) {
        val guideView = mFragmentView.findViewById<View>(R.id.custom_role_setting_guide)
        val listener = View.OnClickListener {
            UserTracker.getInstance().uploadClickPropsWithSpmD("customGroupRoleGuide", pageArgs)
            GroupRoleNavigator.navToGroupRoleSetting(activity, ConversationUtils2.getCid(getConversation3()))
            PreferenceStore.putBoolean("pref_key_group_role_guide_not_clicked", false)
        }
        if (data == null || data.isEmpty()) {
            val notClicked = PreferenceStore.getBoolean("pref_key_group_role_guide_not_clicked", true)
            if (notClicked) {
                guideView.visibility = View.VISIBLE
                guideView.setOnClickListener(listener)
                val tip = mFragmentView.findViewById<View>(R.id.tv_group_role_guide) as TextView
                tip.text = ResourceUtils.getString(R.string.dt_group_role_create_guide_content)

                val actionTxtView: TextView = mFragmentView.findViewById<View>(R.id.tv_group_role_guide_action) as TextView
                actionTxtView.text = ResourceUtils.getString(R.string.icon_right)
                actionTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenSizes.TEXT_SIZE_ICON.toFloat())
                actionTxtView.setPadding(0, 0, 0, 0)
                actionTxtView.setBackgroundResource(0)
            } else {
                guideView.visibility = View.GONE
            }
        } else {
            guideView.visibility = View.GONE
            RoleIdsConverter.showCreateRoleEntry(activity, labelLayout, listener)
        }
    }

    /**
     * Shown only when roles exist and the at-guide has never been tapped. A tap hides the banner,
     * shows the explanation dialog and records the tap, so the banner does not come back.
     */
    private fun showAtRoleGuide(data: List<CustomGroupRole>?) {
        val guideView = mFragmentView.findViewById<View>(R.id.custom_role_setting_guide)
        if (data == null || data.isEmpty() || !PreferenceStore.getBoolean("pref_key_group_role_at_guide_not_clicked", true)) {
            guideView.visibility = View.GONE
            return
        }
        guideView.visibility = View.VISIBLE


        guideView.setOnClickListener {
            guideView.visibility = View.GONE
            showAtRoleGuideDialog()
            PreferenceStore.putBoolean("pref_key_group_role_at_guide_not_clicked", false)
        }

        val tip = mFragmentView.findViewById<View>(R.id.tv_group_role_guide) as TextView
        tip.text = ResourceUtils.getString(R.string.dt_at_group_role_blue_tips_message)

        val actionTxtView = mFragmentView.findViewById<View>(R.id.tv_group_role_guide_action) as TextView
        actionTxtView.text = ResourceUtils.getString(R.string.dt_common_sample)
        // Both guides share one action view. This one restyles it as a small bordered button,
        // while showRoleGuide styles it as a bare icon.
        actionTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenSizes.TEXT_SIZE_SMALL.toFloat())
        actionTxtView.setPadding(DimenSizes.PADDING_HORIZONTAL, DimenSizes.PADDING_VERTICAL, DimenSizes.PADDING_HORIZONTAL, DimenSizes.PADDING_VERTICAL)
        actionTxtView.setBackgroundResource(R.drawable.bg_fill_trans_stroke_blue)
    }

    /**
     * Builds the at-role explanation with an image, title, message and one button, and hides the
     * close button.
     */
    private fun showAtRoleGuideDialog() {
        val builder = AdsDialog(context)
        builder.setImageUrl(ResourceUtils.getString(R.string.dt_group_role_at_guide_img))
        builder.setTitleText(ResourceUtils.getString(R.string.dt_at_grou_role_alert_title))
        builder.setMessageText(ResourceUtils.getString(R.string.dt_at_group_role_alert_message))
        builder.setButtonText(ResourceUtils.getString(R.string.dt_common_i_know))
        builder.setCloseButtonVisible(false)
        builder.show()
    }

    /**
     * In tab mode the removal goes to every page, so no tab keeps showing the removed uid.
     */
    override fun onMemberRemoved(uid: Long) {
        if (pager.adapter is MemberPagerAdapter) {
            for (fragment in (pager.adapter as MemberPagerAdapter).getFragments()) {
                fragment?.removeMember(uid)
            }
        } else {
            memberFragment.removeMember(uid)
        }
    }

    override fun getTrackArgs(): Map<String, String>? {
        return pageArgs
    }

    /**
     * The view counts as active while its host activity is still alive.
     */
    override fun isActive(): Boolean {
        return ActivityUtils.isActivityAlive(activity as Activity?)
    }

    /**
     * Loading dialogs are shown only when the host is the base activity type; other hosts show
     * nothing.
     */
    override fun showLoading() {
        if (activity is DingtalkBaseActivity) {
            (activity as DingtalkBaseActivity).showLoadingDialog()
        }
    }

    override fun dismissLoading() {
        if (activity is DingtalkBaseActivity) {
            (activity as DingtalkBaseActivity).dismissLoadingDialog()
        }
    }

    override fun showError(code: String, reason: String) {
        ActivityUtils.showToast(code, reason)
    }
}
