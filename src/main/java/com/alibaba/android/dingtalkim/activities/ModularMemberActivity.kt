/*
 * Runs a group-member picker screen whose mode comes from the launching intent's
 * "activity_identify" extra, and delivers the chosen members to whoever asked. The activity picks
 * a member fragment for that mode, asks the fragment's presenter to load data from the intent
 * extras, and attaches the fragment only after the load succeeds with a conversation. It registers
 * itself as the presenter's selection listener, so selection callbacks keep the OK button's label
 * and enabled state in step with the presenter's counts. Tapping OK checks the selection, then
 * sends it as an at-map broadcast, through an injected ActivityLogicInjecter, or as a local
 * broadcast, and finishes. A local broadcast receiver also takes users picked in the contact
 * chooser and adds them to the group.
 */
package com.alibaba.android.dingtalkim.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter
import com.alibaba.android.dingtalkbase.widgets.JKViewPager
import com.alibaba.android.dingtalkim.IMBaseActivity
import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.dingtalkim.chat.member.fragment.MemberFragment as ModularMemberFragment
import com.alibaba.android.dingtalkim.chat.member.fragment.MembersAdminTopFragment as ModularMembersAdminTopFragment
import com.alibaba.android.dingtalkim.chat.member.fragment.MembersWithRobotFragment as ModularMembersWithRobotFragment
import com.alibaba.android.dingtalkim.utils.name.ImUserDisplaySituation
import com.alibaba.dingtalk.telebase.TelConfInterface
import com.alibaba.taurus.uikit.widget.SearchViewWidget
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import java.util.ArrayList
import kotlin.math.min
import taurus.ActivityUtils
import taurus.AppResources9
import taurus.ConversationUtils2
import taurus.CooperationGroupAddMemberHelper
import taurus.DisplayNames
import taurus.DismissCallback
import taurus.FragmentSwitcher
import taurus.IconDrawableFactory
import taurus.IntentExtras
import taurus.MemberItem2
import taurus.MemberPagerAdapter
import taurus.MemberSelectionCallback
import taurus.ReplyTracker
import taurus.StringUtils6
import taurus.ArrayUtils
import taurus.IMBroadcastUtils
import taurus.UserTracker

/**
 * 群成员选择Activity，用于选群成员、@提醒、转发、移除成员、设置管理员等场景。
 */
class ModularMemberActivity : IMBaseActivity(), ViewPager.OnPageChangeListener, View.OnClickListener, SearchViewWidget.TextChangeListener, MemberSelectionCallback {
    /**
     * Inflated once, on the first options-menu build that reaches the OK branch, and then reused
     * as the OK item's action view on every rebuild; okButtonLabel stays null until then, which is
     * why every write to it is null-checked.
     */
    private var okButtonView: View? = null
    private var okButtonLabel: TextView? = null
    /**
     * Created on the first batch of contact-picked users in a cooperation group the current user
     * owns, then reused for later batches; while its dialog shows, back presses are swallowed.
     */
    private var selectionPopup : CooperationGroupAddMemberHelper? = null

    private lateinit var searchWidget: SearchViewWidget
    private lateinit var pager: JKViewPager
    /**
     * Chosen in createFragment and replaced in onPageSelected when the pager uses a
     * MemberPagerAdapter, so every presenter read below uses whichever fragment is current at that
     * moment.
     */
    private lateinit var fragment: ModularMemberFragment
    /**
     * Registered with LocalBroadcastManager in initDataAndReceiver and unregistered in onDestroy.
     */
    private lateinit var broadcastReceiver: BroadcastReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(AppResources9.LayoutIds.im_activity_chat_member_new)
        this.bindViews()
        // Must run before initDataAndReceiver, updateTitle and the listener registration, because
        // each of them reads the lateinit fragment; reading it earlier throws
        // UninitializedPropertyAccessException.
        this.createFragment()
        // The fragment is only created here; it is not put on screen until the presenter's load
        // succeeds.
        this.initDataAndReceiver()
        this.updateTitle()
        // Hooks this activity into the presenter's listeners, so onMemberAdded, onMemberRemoved,
        // selectAllMembers and onSelectionChanged reach it.
        this.fragment.getPresenter().getListeners().add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener from the presenter of the fragment that is current at destroy time.
        this.fragment.getPresenter().getListeners().remove(this)
        val instance = LocalBroadcastManager.getInstance(this)
        instance.unregisterReceiver(this.broadcastReceiver)
    }

    override fun onBackPressed() {
        // While the cooperation add-member dialog is showing, the back press is consumed here
        // instead of closing the screen.
        if (selectionPopup != null && selectionPopup!!.isDialogShowing()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Sets the title only when an action bar exists. A non-empty custom choose title from the
     * presenter wins; otherwise the mode string picks a title, and a null or unlisted mode falls
     * through to the generic member title.
     */
    private fun updateTitle() {
        if (this.mActionBar == null) {
            return
        }
        if (!TextUtils.isEmpty(this.fragment.getPresenter().getChooseTitle())) {
            val actionBar = this.mActionBar
            actionBar.setTitle(this.fragment.getPresenter().getChooseTitle())
        } else {
            val s = this.fragment.getPresenter().getActivityIdentify()
            if (s != null) {
                when (s) {
                    "ACTIVITY_IDENTIFY_TRANSMIT" -> {
                        this.mActionBar.setTitle(AppResources9.StringIds.conversation_title_transmit)
                        return
                    }
                    "activity_identify_remove" -> {
                        this.mActionBar.setTitle(AppResources9.StringIds.conversation_title_remove)
                        return
                    }
                    "ACTIVITY_IDENTIFY_AT" -> {
                        this.mActionBar.setTitle(AppResources9.StringIds.conversation_title_at)
                        return
                    }
                    "ACTIVITY_IDENTIFY_AT_MAP" -> {
                        // The at-map mode reuses the same title as the plain at mode.
                        this.mActionBar.setTitle(AppResources9.StringIds.conversation_title_at)
                        return
                    }
                    "ACTIVITY_IDENTIFY_CONFERENCE" -> {
                        this.mActionBar.setTitle(AppResources9.StringIds.home_menu_item_conference)
                        return
                    }
                    else -> {
                    }
                }
            }
            // Reached when the mode is null or matches none of the cases above.
            this.mActionBar.setTitle(AppResources9.StringIds.act_member)
        }
    }

    private fun bindViews() {
        // The layout must contain both views; the !! throws if either id is missing.
        this.pager = this.findViewById<JKViewPager>(AppResources9.IdResources.view_pager)!!
        this.searchWidget = this.findViewById<SearchViewWidget>(AppResources9.IdResources.search_widget)!!
        this.searchWidget.setOnTextChangeListener(this)
    }

    private fun initDataAndReceiver() {
        // The presenter reads the same intent extras that are handed to the fragment as arguments.
        // Progress callbacks are ignored.
        this.fragment.getPresenter().load(IntentExtras.toBundle(this.intent), object : Callback<Void> {
            override fun onException(code: String?, reason: String?) {
                // A load failure shows the error and closes the screen, so the fragment is never
                // attached.
                ActivityUtils.showError(code, reason)
                this@ModularMemberActivity.finish()
            }

            override fun onProgress(data: Void?, progress: Int) {
            }

            override fun onSuccess(data: Void?) {
                // A successful load that still yields no conversation also closes the screen; the
                // fragment is attached only when a conversation exists.
                if (this@ModularMemberActivity.fragment.getPresenter().getConversation() == null) {
                    this@ModularMemberActivity.finish()
                    return
                }
                this@ModularMemberActivity.attachFragment()
            }
        })
        this.broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Reacts only to the contact chooser's action; any other action delivered to this
                // receiver is ignored.
                when (intent?.action) {
                    "com.workapp.choose.people.from.contact" -> {
                        // Picks made for other screens carry a different mode, so only
                        // group-member picks are taken here.
                        if ("ACTIVITY_IDENTIFY_GROUP_MEMBER" != intent?.getStringExtra("activity_identify")) {
                            return
                        }
                        val extras: Bundle? = intent?.extras
                        if (extras != null) {
                            val longArray = extras.getLongArray("choose_user_ids")
                            // The long array is boxed into a list; a missing array becomes null,
                            // which handleChosenUsers ignores.
                            this@ModularMemberActivity.handleChosenUsers(if (longArray != null) ArrayUtils.toList(longArray.toTypedArray()) else null)
                            return
                        }
                    }
                }
            }
        }
        // LocalBroadcastManager delivers only within this app process.
        val filter = IntentFilter("com.workapp.choose.people.from.contact")
        val instance = LocalBroadcastManager.getInstance(this)
        instance.registerReceiver(this.broadcastReceiver, filter)
    }

    /**
     * Null or empty input does nothing. In a cooperation group, when the current user is the owner
     * and cooperation add-member is enabled, the ids go to the add-member helper; every other case
     * adds them straight to the chat through the fragment.
     */
    private fun handleChosenUsers(list: List<Long>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        if (ConversationUtils2.isCooperationGroup(this.fragment.getPresenter().getConversation())) {
            val interfaceImpl = UserEngineInterface.getInterfaceImpl()
            val currentUid = interfaceImpl.currentUid
            val conversation: Conversation? = this.fragment.getPresenter().getConversation()
            if (conversation != null && currentUid == conversation.ownerId && ConversationUtils2.isCooperationAddMemberEnabled()) {
                if (selectionPopup == null) {
                    // The helper is created once with the conversation id and the pager, and kept
                    // for later batches.
                    selectionPopup = CooperationGroupAddMemberHelper(this, this.fragment.getPresenter().getCid(), pager)
                }
                selectionPopup?.addMembers(list)
                return
            }
        }
        // Both extra arguments are passed as null.
        this.fragment.addMembersToChat(list, null, null);
    }

    /**
     * Picks the fragment class from the intent mode: show-member mode gets the admin-top fragment,
     * at and at-map modes get the robot-aware fragment only when the IM interface asks for robot
     * operations, and every other mode, including a missing one, gets the base fragment.
     */
    private fun createFragment() {
        val s = IntentExtras.getString(this.intent, "activity_identify")
        this.fragment = when (s) {
            "activity_identify_show_member" -> ModularMembersAdminTopFragment()
            "ACTIVITY_IDENTIFY_AT", "ACTIVITY_IDENTIFY_AT_MAP" -> {
                if (IMInterface.getInterfaceImpl().needDisplayRobotOperation()) {
                    ModularMembersWithRobotFragment()
                } else {
                    ModularMemberFragment()
                }
            }
            else -> ModularMemberFragment()
        }

        // The fragment receives the same extras bundle that the presenter loads from.
        this.fragment.arguments = IntentExtras.toBundle(this.intent)
        // When the fragment reports a dismiss, the whole activity closes.
        this.fragment.setCallback(object : DismissCallback {
            override fun onDismiss() {
                this@ModularMemberActivity.finish()
            }
        })
    }

    private fun attachFragment() {
        // The switcher tag is always the base fragment's class name, even when a subclass instance
        // is shown.
        FragmentSwitcher(this as FragmentActivity, AppResources9.IdResources.fragment_container).showFragment(ModularMemberFragment::class.java.name, this.fragment as Fragment)
    }

    /**
     * This can fire on every focus gain, so for the conference mode the intro dialog call decides
     * by itself whether to show; false is passed as its second argument.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            if ("ACTIVITY_IDENTIFY_CONFERENCE" == this.fragment.getPresenter().getActivityIdentify()) {
                TelConfInterface.getInterfaceImpl().showConfIntroDialogIfNeeded(this, false)
            }
        }
    }

    /**
     * Until a conversation is loaded, only the default menu is built. After that the menu shows
     * either the add-person item (id 2) or the OK item (id 1), never both.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (this.fragment.getPresenter().getConversation() == null) {
            return super.onCreateOptionsMenu(menu)
        }
        menu.clear()
        val add = menu.add(0, 2, 0, AppResources9.StringIds.action_add)
        var isVisible = false
        // The add item starts hidden and is shown only when the permission checks below pass.
        add.setShowAsAction(2)
        add.icon = IconDrawableFactory.getIconDrawable(AppResources9.StringIds.icon_addperson)
        add.isVisible = false
        // The add-only branch needs conversation type 2 and a mode other than at, at-map or
        // remove; all other cases fall through to the OK item.
        if (2 == this.fragment.getPresenter().getConversationType()
                && this.fragment.getPresenter().getActivityIdentify() != "ACTIVITY_IDENTIFY_AT"
                && this.fragment.getPresenter().getActivityIdentify() != "ACTIVITY_IDENTIFY_AT_MAP"
                && this.fragment.getPresenter().getActivityIdentify() != "activity_identify_remove") {
            val activityIdentify = this.fragment.getPresenter().getActivityIdentify()
            if (activityIdentify != null) {
                when (activityIdentify) {
                    "activity_identify_remove", "ACTIVITY_IDENTIFY_AT", "ACTIVITY_IDENTIFY_AT_MAP" -> {
                        add.isVisible = false
                        return super.onCreateOptionsMenu(menu)
                    }
                }
            }
            val interfaceImpl = UserEngineInterface.getInterfaceImpl()
            val currentUid = interfaceImpl.getCurrentUid()
            val l = ConversationUtils2.getOrgId(this.fragment.getPresenter().getConversation())
            // The add item needs add-member to be neither hidden nor locked, and either a non-org
            // group or no strict org setting shown for that org id; then the user must also be the
            // owner, an admin, or in a group that is not owner-only modifiable.
            if (!ConversationUtils2.isAddMemberHidden(this.fragment.getPresenter().getConversation()) && !ConversationUtils2.isAddMemberLocked(this.fragment.getPresenter().getConversation()) && (!ConversationUtils2.isOrgGroup(this.fragment.getPresenter().getConversation()) || !IMInterface.getInterfaceImpl().isShowStrictOrgSetting(l))) {
                if (currentUid == this.fragment.getPresenter().getConversation()!!.ownerId || this.fragment.getPresenter().getAdminUids().contains(currentUid) || !this.fragment.getPresenter().getConversation()!!.onlyOwnerModifiable) {
                    isVisible = true
                }
            }
            add.isVisible = isVisible
            return super.onCreateOptionsMenu(menu)
        }
        if (this.okButtonView == null) {
            // Inflated with a null parent, once; later menu rebuilds reuse the same view and click
            // listener.
            this.okButtonView = LayoutInflater.from(this).inflate(AppResources9.LayoutIds.actbar_text_btn, null)
            this.okButtonLabel = this.okButtonView!!.findViewById(AppResources9.IdResources.btn_ok)
            this.okButtonLabel?.setOnClickListener(this)
        }
        // The OK item uses the inflated button as its action view, so taps arrive in onClick
        // through btn_ok, not in onOptionsItemSelected.
        val okItem = menu.add(0, 1, 0, AppResources9.StringIds.ok)
        okItem.actionView = this.okButtonView
        okItem.setShowAsAction(2)
        // With no loaded members the OK item is hidden; otherwise its label and enabled state are
        // refreshed right away.
        if (this.fragment.getPresenter().getAllMembers().size == 0) {
            okItem.isVisible = false
        } else {
            okItem.isVisible = true
            this.updateOkButton()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up navigation hides the keyboard before finishing, so the search field's keyboard
            // does not stay open.
            android.R.id.home -> {
                ActivityUtils.hideKeyboard(this, this.searchWidget)
                this.finish()
            }
            // Id 2 is the add item built in onCreateOptionsMenu; the tap invites members and logs
            // a click with this page's tracking args.
            2 -> {
                this.fragment.inviteMembers()
                UserTracker.getInstance().uploadClickPropsWithSpmD("AddMembers_MembersList_Click", this.getPageArgs())
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMemberAdded(id: Long) {
        // Scans all loaded members by uid and keeps the last match; an unknown uid leaves the
        // button alone.
        var found: MemberItem2? = null
        for (member in this.fragment.getPresenter().getAllMembers()) {
            if (member.uid == id) {
                found = member
            }
        }
        if (found == null) {
            return;
        }
        val identityObj : UserIdentityObject = toUserIdentity(found)
        // Members in the presenter's disabled list do not update the button or hide the keyboard.
        if (this.fragment.getPresenter().getDisabledUsers().contains(identityObj)) {
            return
        }
        this.updateOkButton()
        ActivityUtils.hideKeyboard(this, this.searchWidget)
    }

    /**
     * Copies uid, avatar media id, nick and alias from the member; the display name is chosen from
     * group nick, alias and nick for the remove-group-member situation.
     */
    private fun toUserIdentity(item : MemberItem2) : UserIdentityObject {
        val idObj = UserIdentityObject()
        idObj.uid = item.uid
        idObj.mediaId = item.getAvatarMediaId()
        idObj.nick = item.getNick()
        idObj.displayName = DisplayNames.displayName(ImUserDisplaySituation.REMOVE_GROUP_MEMBER, item.groupNick, item.alias, item.nick)
        idObj.alias = item.alias
        return idObj
    }

    /**
     * Same lookup and disabled-user check as onMemberAdded, but the keyboard is left as it is.
     */
    override fun onMemberRemoved(id: Long) {
        var found: MemberItem2? = null
        for (member in this.fragment.getPresenter().getAllMembers()) {
            if (member.uid == id) {
                found = member
            }
        }
        if (found == null) {
            return;
        }
        val identityObj : UserIdentityObject = toUserIdentity(found)
        if (this.fragment.getPresenter().getDisabledUsers().contains(identityObj)) {
            return
        }
        this.updateOkButton()
    }

    /**
     * Walks every loaded member. In an add-admin mode, disabled members are also added as admins
     * through the presenter; the button is refreshed once at the end.
     */
    override fun selectAllMembers() {
        val identities = mutableListOf<UserIdentityObject>()
        for (member in this.fragment.getPresenter().getAllMembers()) {
            val identityObj : UserIdentityObject = toUserIdentity(member)
            if (!this.fragment.getPresenter().getDisabledUsers().contains(identityObj)) {
                identities.add(identityObj)
                continue
            }
            if (StringUtils6.contains(this.fragment.getPresenter().getActivityIdentify(), "identify_add_admin")) {
                this.fragment.getPresenter().addAdmin(member.uid)
            }
        }
        this.updateOkButton()
    }

    override fun onSelectionChanged() {
        this.updateOkButton()
    }

    override fun onTextChange(s: Editable) {
        val searchText = s.toString()
        // 仅由空白字符组成的输入不触发搜索，空输入仍会下发以清空搜索
        if (!TextUtils.isEmpty(searchText) && TextUtils.isEmpty(searchText.trim { it <= ' ' })) {
            return
        }
        // With a paged adapter every page fragment gets the query; otherwise only the current
        // fragment does.
        if (this.pager.adapter is MemberPagerAdapter) {
            for (pageFragment in (this.pager.adapter as MemberPagerAdapter).getFragments()) {
                pageFragment.onSearchTextChanged(searchText)
            }
            return
        }
        this.fragment.onSearchTextChanged(searchText)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // With a paged adapter the selected page's fragment becomes the current fragment, so later
        // presenter reads and OK handling use that page; the page is then refreshed.
        if (this.pager.adapter is MemberPagerAdapter) {
            this.fragment = (this.pager.adapter as MemberPagerAdapter).createPageFragment(position)
            this.fragment.refreshMembers()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * OK taps go through the checks below in order; a tap on tv_all_group opens the org contact
     * screen for the conversation's org id.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == AppResources9.IdResources.btn_ok) {
            val conversationType = this.fragment.getPresenter().getConversationType()
            // In the at modes for conversation type 2, OK does not deliver anything. It resets the
            // selected count to 0, updates the label with the count and disables it, refreshes the
            // list, rebuilds the menu and stays open.
            if (conversationType == 2 && (this.fragment.getPresenter().getActivityIdentify() == "ACTIVITY_IDENTIFY_AT" || this.fragment.getPresenter().getActivityIdentify() == "ACTIVITY_IDENTIFY_AT_MAP")) {
                this.fragment.getPresenter().setSelectedCount(0)
                if (this.okButtonLabel != null) {
                    this.okButtonLabel!!.text = this.getString(AppResources9.StringIds.select_num_count_format, *arrayOf<Any>(this.getString(AppResources9.StringIds.sure), this.fragment.getPresenter().getSelectedCount()))
                }
                if (this.okButtonLabel != null) {
                    this.okButtonLabel!!.isEnabled = this.fragment.getPresenter().getSelectedCount() > 0
                }
                this.fragment.refresh()
                this.invalidateOptionsMenu()
                return
            } else if (this.fragment.getPresenter().getSelectedCount() <= 0) {
                ActivityUtils.showToast(AppResources9.StringIds.choose_at_least_one_mem)
                return
            } else if (this.fragment.getPresenter().getMaxCount() < this.fragment.getPresenter().getSelectedCount()) {
                var limitRes = this.fragment.getPresenter().getChooseLimitRes()
                if (limitRes <= 0) {
                    limitRes = AppResources9.StringIds.choose_limit
                }
                ActivityUtils.showToast(this.getString(limitRes, *arrayOf<Any>(this.fragment.getPresenter().getMaxCount())))
                return
            } else {
                // The button is disabled before delivery, so a second tap cannot send the
                // selection twice before finish takes effect.
                this.okButtonLabel?.isEnabled = false
                if (this.fragment.getPresenter().getActivityIdentify() == "ACTIVITY_IDENTIFY_AT_MAP") {
                    // At-map mode sends the selected uids and the at seed through the IM broadcast
                    // helper instead of building an intent here.
                    IMBroadcastUtils.sendAtMapBroadcastByUid(this, this.fragment.getPresenter().getConversation(), this.fragment.getPresenter().getSelectedUids(), this.fragment.getPresenter().getAtSeed())
                } else {
                    val intent = Intent("com.workapp.choose.people.from.group.member")
                    intent.putExtra("conversation_id", this.fragment.getPresenter().getCid())
                    intent.putExtra("intent_key_at_seed", this.fragment.getPresenter().getAtSeed())
                    intent.putExtra("activity_identify", this.fragment.getPresenter().getActivityIdentify())

                    val identities = ArrayList<UserIdentityObject>()
                    // Only selected members that the presenter still reports as selected by uid
                    // are turned into identities.
                    for (member in this.fragment.getPresenter().getSelectedMembers()) {
                        if (this.fragment.getPresenter().isSelected(member.uid)) {
                            identities.add(toUserIdentity(member))
                        }
                    }
                    intent.putParcelableArrayListExtra("choose_user_identities", identities)

                    // A logic injecter passed in the launching intent gets the result intent
                    // instead of the local broadcast.
                    val injecter = getIntent().getSerializableExtra("intent_key_group_selection_do_logic") as? ActivityLogicInjecter
                    if (injecter != null) {
                        injecter.doLogic(this, arrayOf(intent))
                    } else {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                    }
                }
                // The screen closes after either delivery path.
                this.finish()
                return
            }
        }
        if (id == AppResources9.IdResources.tv_all_group) {
            val l = ConversationUtils2.getOrgId(this.fragment.getPresenter().getConversation())
            ContactInterface.getInterfaceImpl().nav2OrgContactActivity(this, l)
        }
    }

    override fun getPageName(): String {
        return "Chat_DetailSet_GroupChatMember"
    }

    /**
     * Page name, spm code and page args below feed the user tracker; the args are built from the
     * loaded conversation.
     */
    override fun getPageSpmCnt(): String {
        return "a2o5v.12420017"
    }

    override fun getPageArgs(): Map<String, String> {
        return ReplyTracker.buildPageArgs(this.fragment.getPresenter().getConversation())
    }

    /**
     * The counted number is capped at selected plus disabled users, and in add-admin modes at the
     * selected count alone. Example: 10 members, 3 selected, 2 disabled gives min(10, 5) = 5, or 3
     * in an add-admin mode; with max 50 the default label reads "OK(5/10)", since the total is
     * min(10, 50).
     */
    private fun updateOkButton() {
        var displayMemberCount = this.fragment.getPresenter().getAllMembers().size
        val selectedCount = this.fragment.getPresenter().getSelectedCount()
        displayMemberCount =  min(displayMemberCount, selectedCount + this.fragment.getPresenter().getDisabledUsers().size)
        if (StringUtils6.contains(this.fragment.getPresenter().getActivityIdentify(), "identify_add_admin")) {
            displayMemberCount = min(displayMemberCount, selectedCount)
        }
        val s = this.fragment.getPresenter().getActivityIdentify()
        when (s) {
            "identify_ban_words_black", "identify_ban_words_white", "activity_identify_remove" -> {
                this.okButtonLabel?.setText(this.getString(AppResources9.StringIds.select_num_count_format, *arrayOf<Any>(this.getString(AppResources9.StringIds.sure), selectedCount)))
            }
            "ACTIVITY_IDENTIFY_AT", "ACTIVITY_IDENTIFY_AT_MAP" -> {
                // In the at modes, conversation type 2 shows the multi-select label instead of a
                // count.
                if (this.fragment.getPresenter().getConversationType() == 2) {
                    this.okButtonLabel?.setText(AppResources9.StringIds.dt_im_trans_to_multiple_menu_multi_select)
                } else {
                    this.okButtonLabel?.setText(this.getString(AppResources9.StringIds.select_num_count_format, *arrayOf<Any>(this.getString(AppResources9.StringIds.sure), selectedCount)))
                }
            }
            else -> {
                // The default label uses the presenter's OK text, or the generic confirm string
                // when that text is empty.
                var okText = this.fragment.getPresenter().getOkText()
                if (TextUtils.isEmpty(okText)) {
                    okText = this.getString(AppResources9.StringIds.sure)
                }
                if (this.okButtonLabel != null) {
                    val format = String.format("%s(%d/%d)", okText, displayMemberCount, min(this.fragment.getPresenter().getAllMembers().size, this.fragment.getPresenter().getMaxCount()))
                    this.okButtonLabel!!.text = format
                }
            }
        }
        // With nothing selected, the button stays enabled only in the at modes for conversation
        // types other than 0; any selection enables it.
        if (selectedCount == 0) {
            if (this.okButtonLabel != null) {
                var enableBtn : Boolean
                if (this.fragment.getPresenter().getActivityIdentify() == "ACTIVITY_IDENTIFY_AT" || this.fragment.getPresenter().getActivityIdentify() == "ACTIVITY_IDENTIFY_AT_MAP") {
                    enableBtn = this.fragment.getPresenter().getConversationType() != 0
                } else {
                    enableBtn = false
                }
                this.okButtonLabel!!.isEnabled = enableBtn
            }
        } else if (this.okButtonLabel != null) {
            this.okButtonLabel!!.isEnabled = true
        }
    }

    companion object
}
