/*
 * Lists group members, each with a remove icon. The adapter keeps its own ArrayList built from the
 * given list, so removals change only that list. A tap on an icon removes the member, notifies the
 * RecyclerView, then tells the optional OnMemberRemovedListener. onCreateViewHolder and
 * onBindViewHolder delegate to inflateViewHolder and bindMember, which treat every holder as a
 * MemberViewHolder.
 */
package taurus

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject

class GroupMemberAdapter(users: List<UserIdentityObject>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var listener: OnMemberRemovedListener? = null
    private val members: ArrayList<UserIdentityObject> = ArrayList(users)

    interface OnMemberRemovedListener {
        fun onMemberRemoved(user: UserIdentityObject)
    }

    fun bindMember(viewHolder: MemberViewHolder, position: Int) {
        val user = this.members.get(position)
        viewHolder.getAvatarView().setAvatar(user.nick, user.mediaId)
        // Falls back to displayName only when nick is null.
        viewHolder.getNameView().text = user.nick ?: user.displayName
        viewHolder.getRemoveIcon().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Looks up the user's current index at click time rather than using the bound
                // position, which goes stale once earlier rows are removed. indexOf uses equals,
                // so if the list holds duplicates the first match is removed.
                val pos = this@GroupMemberAdapter.members.indexOf(user)
                // If the user is already gone, indexOf gives -1 and the tap does nothing. A
                // repeated tap before rebinding therefore cannot remove a different row.
                if (pos >= 0 && pos < this@GroupMemberAdapter.members.size) {
                    this@GroupMemberAdapter.members.removeAt(pos)
                    this@GroupMemberAdapter.notifyItemRangeRemoved(pos, 1)
                    val listener = this@GroupMemberAdapter.listener
                    if (listener != null) {
                        listener.onMemberRemoved(user)
                    }
                }
            }
        })
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
        val view = LayoutInflater.from(parent.getContext()).inflate(
                AppResources9.LayoutIds.delete_create_group_member_item, parent, false)
        return MemberViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.members.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindMember(holder as MemberViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    fun setMemberRemovedListener(groupMemberRemovedListener: OnMemberRemovedListener) {
        this.listener = groupMemberRemovedListener
    }

    companion object {

        @JvmStatic
        internal fun getListener(adapter: GroupMemberAdapter): OnMemberRemovedListener? {
            return adapter.listener
        }

        @JvmStatic
        internal fun getMembers(adapter: GroupMemberAdapter): ArrayList<UserIdentityObject> {
            return adapter.members
        }
    }
}
