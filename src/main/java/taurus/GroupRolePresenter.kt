package taurus

import com.alibaba.android.dingtalkim.chat.member.model.CustomGroupRole
import com.alibaba.wukong.im.Conversation

/**
 * Loads the custom roles a group defines (as RoleIdsConverter keeps them for the conversation) for
 * the member page, which shows them as labels, and keeps which of them are picked. Registers
 * itself with the view on creation.
 */
class GroupRolePresenter(private val view: GroupRoleContract.View, private val conversation: Conversation?) :
        GroupRoleContract.View2 {

    private val roles = ArrayList<CustomGroupRole>()
    private val selectedRoleIds = LinkedHashSet<Long>()

    init {
        view.setPresenter(this)
    }

    override fun onStart() {
        loadRoles(conversation?.conversationId(), null)
    }

    override fun onStop() {
    }

    override fun onDestroy() {
        roles.clear()
        selectedRoleIds.clear()
    }

    /** Roles in id order; the picked ids that the group no longer defines are dropped. */
    override fun loadRoles(cid: String?, selectedRoleIds: List<*>?) {
        roles.clear()
        roles.addAll(RoleIdsConverter.getRoles(cid).sortedBy { it.id })
        this.selectedRoleIds.clear()
        selectedRoleIds?.forEach { id ->
            val roleId = when (id) {
                is Number -> id.toLong()
                is String -> NumberUtils.parseLongOrDefault(id, 0L)
                else -> 0L
            }
            if (roles.any { it.id == roleId }) {
                this.selectedRoleIds.add(roleId)
            }
        }
        if (view.isActive()) {
            view.onGroupRolesLoaded(ArrayList(roles))
        }
    }

    override fun onSearchTextChanged() {
        if (selectedRoleIds.isNotEmpty()) {
            clearSelection()
        }
    }

    override fun clearSelection() {
        selectedRoleIds.clear()
        if (view.isActive()) {
            view.notifyDataChanged()
        }
    }

    /** The first picked role, or null when none is picked. */
    override val customRole: CustomGroupRole?
        get() = roles.firstOrNull { selectedRoleIds.contains(it.id) }

    override val customRoles: List<CustomGroupRole>
        get() = ArrayList(roles)

    /** The member list of cid was loaded; its roles are read again, keeping the picks. */
    override fun updateGroupRole(roleName: String, targets: List<Long>) {
        val cid = conversation?.conversationId() ?: return
        if (cid == roleName) {
            loadRoles(cid, ArrayList(selectedRoleIds))
        }
    }
}
