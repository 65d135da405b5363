/*
 * Binds one member row of a RecyclerView list from a ConvSelection. bind(position, args) takes
 * args.members[position] as the current member and fills the avatar, name, org, robot mark, role
 * labels, role title, section letter, divider, check box and desktop-online view. Profile data
 * comes from ContactInterface, either at once or through a callback that can arrive after bind
 * returns. The letter and divider compare the item with its neighbours in args.members using
 * matching section keys. setShowDeviceStatus must be called before bind to take effect, and every
 * ItemDecorator in args runs last.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.dingtalk.plugin.biz.Module
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.dingtalkbase.widgets.PersonStatusView
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsStyleType
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsView
import com.alibaba.wukong.im.Conversation

/**
 * Each view reference is looked up once with a forced non-null result, so the item layout must
 * contain every id or construction throws.
 */
class MemberViewHolder2(private val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val checkBox: CheckBox = itemView.findViewById<CheckBox>(R.id.cb)!!
    private val divider: View = itemView.findViewById<View>(R.id.divider)!!
    private val avatarView: AvatarImageView = itemView.findViewById<AvatarImageView>(R.id.iv_avatar)!!
    private val statusView: PersonStatusView = itemView.findViewById<PersonStatusView>(R.id.dd_user_status)!!
    private val orgView: TextView = itemView.findViewById<TextView>(R.id.tv_org)!!
    private val nameView: TextView = itemView.findViewById<TextView>(R.id.tv_name)!!
    private val roleView: TextView = itemView.findViewById<TextView>(R.id.tv_role)!!
    private val labelLayout: LinearLayout = itemView.findViewById<LinearLayout>(R.id.label_layout)!!
    private val adsView: AdsView = itemView.findViewById<AdsView>(R.id.custom_role_ads_view)!!
    private val robotView: TextView = itemView.findViewById<TextView>(R.id.tv_robot)!!
    private val letterView: TextView = itemView.findViewById<TextView>(R.id.tv_letter)!!
    private val inactiveView: TextView = itemView.findViewById<TextView>(R.id.tv_inactive)!!
    private val pcStateView: View = itemView.findViewById<View>(R.id.pc_state_view_id)!!

    /**
     * Read by updateDeviceStatus during bind; while false, pcStateView is always hidden.
     */
    private var showDeviceStatus = false
    /**
     * Set at the start of bind; the click listener and the profile callback read it later, so they
     * see whichever member the holder was bound to most recently.
     */
    private lateinit var member: MemberItem2
    /**
     * Result of the group-role check for the current conversation; it decides whether labels are
     * drawn and, in bindProfile, whether the user status is skipped.
     */
    private var isGroupChat = false
    private var conversation: Conversation? = null

    // Handles clicks on the role labels
    private val clickListener = View.OnClickListener {
        // Starting the screen needs an Activity context; with any other Context the click only
        // clears the red dot.
        if (context is Activity) {
            ReplyActivity.start(context, member.memberInfo, member.uid, ReplyTracker.fromConversation(conversation))
        }

        // Writing false here stops bind from showing the red dot on any row afterwards, because
        // bind shows it only while this preference reads true.
        if (adsView.visibility == View.VISIBLE) {
            PreferenceStore.putBoolean("pref_key_set_group_role_not_clicked", false)
            setAdsContent(adsView, false)
        }
    }

    fun bind(position: Int, args: ConvSelection) {
        member = args.members[position]
        conversation = args.conversation

        isGroupChat = ImGrayConfig.isGroupRoleEnabledForConversation(conversation)

        // Runs before the org text below is set, because it resets orgView and statusView to empty
        // and would otherwise wipe the group name.
        loadUserProfile()

        // The group name becomes the org text only when sortMode is 1, the name is non-empty and
        // the conversation's org id is 0; otherwise orgView keeps whatever loadUserProfile left.
        if (args.sortMode == 1) {
            if (!TextUtils.isEmpty(member.groupName) && ConversationUtils2.getOrgId(args.conversation) == 0L) {
                orgView.text = member.groupName
            }
        }
        // Visibility follows the text present now; a profile that arrives later through the
        // callback can still make orgView visible in bindProfile.
        orgView.visibility = if (TextUtils.isEmpty(orgView.text)) View.GONE else View.VISIBLE
        if (member.isRobot) {
            robotView.visibility = View.VISIBLE
            setIconDrawable(context, robotView, R.string.icon_assistant, R.color.ui_common_level2_base_color)
        } else {
            robotView.visibility = View.GONE
        }

        avatarView.setAvatar(member.displayName, member.avatarMediaId, null)
        nameView.text = member.name

        var canSetRole = false
        // The conversation's biz code is cast to PluginTypeProvider to look up a CustomRolePlugin;
        // a null result still counts as permission to show labels.
        val canEditPlugin = PluginManager.getInstance().getModule(Module.IM).getPlugin(ConversationBizCode.fromConversation(args.conversation) as PluginTypeProvider, CustomRolePlugin::class.java)
        if (isGroupChat && (canEditPlugin == null || canEditPlugin.isRoleManager)) {
            labelLayout.visibility = View.VISIBLE

            val labelStyle = LabelIconStyle()
            labelStyle.textSize = 13f
            labelStyle.height = 24f

            // Role setting is offered only in selectMode 2, with an empty scene or the
            // "activity_identify_show_member" scene, and when roles can be managed; only then do
            // the labels get the click listener.
            canSetRole = (args.selectMode == 2 &&
                    (TextUtils.isEmpty(args.scene) || "activity_identify_show_member".equals(args.scene)) &&
                    ConversationPermissions.canManageRoles(args.conversation))

            IdentityUtils.decorateLabel(
                    context,
                    args.conversation,
                    labelLayout,
                    null,
                    member.roleIds,
                    labelStyle,
                    if (canSetRole) clickListener else null,
                    true)

            // The red dot appears only for a member whose role can be set, who has no role ids,
            // whose labels are visible and while the not-clicked flag is still true (its default).
            // For example, a member with empty roleIds shows the dot until any label click writes
            // false, after which every row hides it.
            if (canSetRole && ConversationPermissions.canSetRole(args.conversation, member.uid)) {
                val userRoles = member.roleIds
                if ((userRoles.isNullOrEmpty()) && labelLayout.visibility == View.VISIBLE && PreferenceStore.getBoolean("pref_key_set_group_role_not_clicked", true)) {
                    setAdsContent(adsView, true)
                } else {
                    setAdsContent(adsView, false)
                }
            } else {
                setAdsContent(adsView, false)
            }
        } else {
            labelLayout.visibility = View.GONE
        }

        // Role 1 shows the owner string and role 2 the admin title string; any other value hides
        // roleView.
        val role: Long = member.role
        if (role == 1L) {
            roleView.visibility = View.VISIBLE
            roleView.setText(R.string.conversation_owner)
        } else if (role == 2L) {
            roleView.visibility = View.VISIBLE
            roleView.setText(R.string.dt_im_conversation_setting_admin_title)
        } else {
            roleView.visibility = View.GONE
        }


        // for letterView
        updateLetter(args, position)
        // for divider
        updateDivider(args, position)

        updateCheckState(args)

        updateDeviceStatus()

        // Decorators run after all other updates, so whatever they change on roleView, letterView
        // or divider overrides the state set above.
        for (decorator in args.decorators) {
            decorator.decorateRole(roleView, position)
            decorator.decorateLabel(letterView, position)
            decorator.decorateView(divider, position)
        }
    }

    fun setShowDeviceStatus(showDeviceStatus: Boolean) {
        this.showDeviceStatus = showDeviceStatus
    }

    private fun setAdsContent(adsView: AdsView, show: Boolean) {
        val adsContent = AdsModel()
        adsContent.setStyleType(AdsStyleType.STYLE_REDDOT.value)
        adsContent.setShow(show)
        adsView.updateContent(adsContent)
    }

    private fun updateDeviceStatus() {
        if (!showDeviceStatus) {
            pcStateView.visibility = View.GONE
        } else {
            // The registry is queried only when enabled; the view is visible only if the returned
            // statuses report a desktop online.
            val deviceStatusInfo = DeviceStatusRegistry.getInstance().getDeviceStatus(this.member.uid)
            pcStateView.visibility = if (DeviceStatusUtils.hasDesktopOnline(deviceStatusInfo.statuses)) View.VISIBLE else View.GONE
        }
    }

    private fun loadUserProfile() {
        orgView.text = ""
        statusView.text = ""
        inactiveView.visibility = View.GONE
        statusView.visibility = View.GONE

        // A profile returned at once is bound immediately; otherwise the callback overload fetches
        // it and binds it when it arrives.
        val profile = ContactInterface.getInterfaceImpl().getUserProfile(member.uid)

        if (profile != null) {
            bindProfile(profile)
        } else {
            ContactInterface.getInterfaceImpl().getUserProfile(member.uid, object : DataCallback2<UserProfileObject> {
                override fun onDataReceived(profile: UserProfileObject?) {
                    val userId = member.uid
                    // The holder may have been rebound by the time data arrives, so a profile
                    // whose uid differs from the current member's is dropped instead of filling
                    // another member's row.
                    if (profile == null || userId != profile.uid) {
                        return
                    }

                    bindProfile(profile)
                }

                override fun onException(code: String?, message: String?) {
                    // Failure is only logged; the row keeps the cleared org and status state.
                    Logger3.error(TAG, "getUserProfile failed, code=$code, reason=$message")
                }

                override fun onProgress(data: UserProfileObject?, progress: Int) {}
            })
        }
    }

    private fun bindProfile(profile: UserProfileObject?) {
        // An inactive profile shows inactiveView, and an inactive local contact also gets the
        // local-contact org text; active profiles leave both as loadUserProfile reset them.
        if (profile != null && !NumberUtils.isTrue(profile.isActive)) {
            inactiveView.visibility = View.VISIBLE
            if (profile.isMyLocalContact) {
                orgView.text = ResourceUtils.getString(R.string.in_my_local_contact)
                orgView.visibility = View.VISIBLE
            }
        }
        // User status is shown only outside group-role conversations.
        if (!isGroupChat) {
            ConversationUtils2.showUserStatus(statusView, profile)
        }
        // Runs for every bound profile whether or not the member is a robot; robotView's
        // visibility was already chosen in bind.
        robotView.text = ConversationFilter.getRobotLabel(profile)
    }

    private fun updateLetter(args: ConvSelection, position: Int) {
        val letter: Char
        // In sortMode 2 the header is the group name, or a fallback string when it is empty, and
        // only the group name decides sections.
        if (args.sortMode == 2) {
            letter = '#'
            letterView.text = if (TextUtils.isEmpty(member.groupName)) ResourceUtils.getString(R.string.dt_im_grouo_member_others) else member.groupName
        } else {
            if (member.isRobot) {
                letter = '#'
                letterView.setText(R.string.dt_im_robot_robotmark)
            } else {
                letter = StringUtils3.getFirstLetter(member.sortName, '#')
                letterView.text = letter.toString()
            }
            // Recommended items (recommendIndex >= 0) replace the header text with the
            // recommendation heading, while letter keeps the computed character.
            if (member.recommendIndex >= 0) letterView.text = ResourceUtils.getString(R.string.dt_search_intimacy_type_default)
        }

        // For the first row, isFirstIndexVisible forces the header on; otherwise it is hidden for
        // role 1 when sortMode is 1 or the group name is empty.
        if (position <= 0) {
            letterView.visibility = if (args.isFirstIndexVisible) View.VISIBLE else if (member.role == 1L && (args.sortMode == 1 || TextUtils.isEmpty(member.groupName))) View.GONE else View.VISIBLE
        } else {
            val preItem = args.members[position - 1]
            val lastSimple: Boolean
            if (args.sortMode == 2) {
                val lastGroup = preItem.groupName
                lastSimple = TextUtils.equals(lastGroup, member.groupName)
            } else {
                // Section keys are "rec" for recommended items and "robot" for robots, so each of
                // those groups shares one header; other items use their first letter. If the
                // previous and current sortName both give 'B', the header is hidden; a recommended
                // item after a 'B' item shows it.
                val thisNonRecommendChar = when {
                    member.recommendIndex >= 0 -> "rec"
                    member.isRobot -> "robot"
                    else -> letter.toString()
                }

                val lastNonRecommendChar = when {
                    preItem.recommendIndex >= 0 -> "rec"
                    preItem.isRobot -> "robot"
                    else -> StringUtils3.getFirstLetter(preItem.sortName, '#').toString()
                }

                lastSimple = lastNonRecommendChar == thisNonRecommendChar
            }
            letterView.visibility = if (lastSimple) View.GONE else View.VISIBLE
        }
    }

    private fun updateCheckState(args: ConvSelection) {
        var isDisable = false
        var isRequest = false
        var isSelected = false
        val userIdentity: UserIdentityObject = ChatMemberHelper.toUserIdentity(member)
        // When a chooseControl is set it answers all three questions; otherwise the request list,
        // disabled list and isSelected are used.
        if (args.chooseControl != null) {

            isDisable = args.chooseControl!!.isDisable(userIdentity)
            isRequest = args.chooseControl!!.isRequestSelect(userIdentity)
            isSelected = args.chooseControl!!.isHasSelected(userIdentity)

        } else {

            isRequest = args.requestSelectedUsers.contains(userIdentity)
            isDisable = args.disabledUsers.contains(userIdentity)
            isSelected = args.isSelected(member.uid)

        }
        // Disabled takes precedence (unchecked, locked), then requested (checked, locked), then
        // the selected flag with the box enabled.
        if (isDisable) {
            checkBox.isChecked = false
            checkBox.isEnabled = false
        } else {
            if (isRequest) {
                checkBox.isChecked = true
                checkBox.isEnabled = false
            } else {
                if (isSelected) {
                    checkBox.isChecked = true
                    checkBox.isEnabled = true
                } else {
                    checkBox.isChecked = false
                    checkBox.isEnabled = true
                }

            }
        }
        // The box is visible only when selectMode is 0, whatever check state was set above.
        checkBox.visibility = if (args.selectMode != 0) View.GONE else View.VISIBLE
    }

    // The divider is shown only between members of the same section
    private fun updateDivider(args: ConvSelection, position: Int) {
        val invisible: Boolean
        // The last row has no next item, so its divider is hidden and members[position + 1] is
        // never read past the end.
        if (position >= args.members.size - 1) {
            invisible = true
        } else {
            val nextItem = args.members[position + 1]
            // A recommended next row keeps the divider visible before any section comparison.
            if (nextItem.recommendIndex >= 0) {
                invisible = false
            } else {
                if (args.sortMode == 2) {
                    val lastGroup = nextItem.groupName
                    invisible = !TextUtils.equals(lastGroup, member.groupName)
                } else if (member.isRobot || nextItem.isRobot) {
                    // When either row is a robot, the divider shows only if both are robots.
                    invisible = !(member.isRobot && nextItem.isRobot)
                } else {
                    // Otherwise the rows share a section when their first letters match: 'C' and
                    // 'C' show the divider, while 'C' and 'D' hide it.
                    val lastNonRecommendChar = StringUtils3.getFirstLetter(member.sortName, '#')
                    val thisNonRecommandChar = StringUtils3.getFirstLetter(nextItem.sortName, '#')
                    invisible = thisNonRecommandChar != lastNonRecommendChar
                }
            }
        }
        divider.visibility = if (invisible) View.GONE else View.VISIBLE
    }

    /**
     * Puts an icon-font glyph from stringId, coloured by colorId, before the text, with a 12dp
     * glyph size, 12dp left padding and an 8dp gap; a null view is ignored.
     */
    private fun setIconDrawable(context: Context, view: TextView?, stringId: Int, colorId: Int) {
        if (view == null) return
        val iconString = context.getString(stringId)
        val iconColor = context.resources.getColor(colorId)
        val iconDrawable = IconFontDrawable(iconString, iconColor)
        iconDrawable.setTextSize(ActivityUtils.dipToPixel(context, 12f).toFloat())
        view.setCompoundDrawables(iconDrawable, null, null, null)
        view.setPadding(ActivityUtils.dipToPixel(context, 12f), view.paddingTop, view.paddingRight, view.paddingBottom)
        view.compoundDrawablePadding = ActivityUtils.dipToPixel(context, 8f)
    }

    private companion object {
        private const val TAG = "MemberViewHolder"
    }
}
