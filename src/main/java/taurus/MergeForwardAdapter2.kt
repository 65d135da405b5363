/*
 * RecyclerView adapter for a merged-forward detail list. It keeps only messages that pass
 * TEXT_FILTER, sorted oldest first. Each row's content stub is replaced with a text layout.
 * Binding gets the sender profile from the cache, or asynchronously on a cache miss, and then
 * fills in the avatar, display name, time, and the @ and emoji text. It also sets an avatar click
 * that opens the sender's profile.
 */
package taurus

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import taurus.EmojiTextHelper.setEmojiText

class MergeForwardAdapter2(messageList: List<Message>) :
        RecyclerView.Adapter<MergeForwardAdapter2.Companion.MessageViewHolder>() {
    /**
     * Filtered and sorted once at construction into a new list, so later changes to messageList
     * are not reflected.
     */
    private val messages: List<Message> =
            messageList.filter(TEXT_FILTER).sortedWith(MessageTimeComparator())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return createHolder(parent, viewType)
    }


    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    private fun createHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.chat_merge_forward_detail_item, parent, false)
        return MessageViewHolder(itemView)

    }

    private fun bindHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        // A cache hit fills the row at once; a miss requests the profile and fills the row in the
        // callback.
        val cacheProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(message
                .senderId())
        if (cacheProfile == null) {
            ContactInterface.getInterfaceImpl().getUserProfile(message.senderId(), object :
                    DataCallback2<UserProfileObject> {
                override fun onDataReceived(profile: UserProfileObject?) {
                    // Drops the result if the holder was recycled to another position in the
                    // meantime, so a late profile cannot overwrite another row. On an exception
                    // the row is left as is.
                    if (holder.adapterPosition != position) return
                    var userProfile = profile
                    // A null profile is replaced by a placeholder whose uid is the sender id and
                    // whose nick is that id as a string.
                    if (userProfile == null) {
                        userProfile = com.alibaba.android.dingtalk.userbase.model
                                .UserProfileObject()
                        userProfile.uid = message.senderId()
                        userProfile.nick = message.senderId().toString()
                    }
                    fillHolder(message, userProfile, holder)
                }

                override fun onProgress(user: UserProfileObject?, progress: Int) {

                }

                override fun onException(code: String?, reseaon: String?) {

                }
            })
        } else {
            fillHolder(message, cacheProfile, holder)
        }
    }

    private fun fillHolder(message: Message, profile: UserProfileObject,
                           holder: MessageViewHolder) {
        val displayName = ImDisplayNameUtils.getDisplayName(message.senderId().toString(),
                        message.conversation().conversationId(), profile.realName, profile
                .alias)
        holder.avatar.setAvatar(profile.nick, profile.avatarMediaId)
        holder.senderName.text = displayName
        holder.sendTime.text = TextFormatter.formatTime(message.createdAt(), true, false)

        // The cast relies on TEXT_FILTER having kept only messages with content type 1.
        val textContent = message.messageContent() as MessageContent.TextContent
        // The @ text is built from the text and the at open ids, then rendered with emoji; this
        // requires the content view's context to be an Activity.
        val formatText = StringUtils3.buildAtText(textContent.text(), message.atOpenIds())
        setEmojiText(holder.contentView.context as Activity, SpannableString(formatText)
                , holder.contentView, formatText)

        holder.avatar.setOnClickListener(UserProfileClickListener(holder, profile))
    }

    companion object {
        class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: AvatarImageView = itemView.findViewById(R.id.iv_sender_avatar)
            val senderName: TextView = itemView.findViewById(R.id.tv_sender_name)
            val sendTime: TextView = itemView.findViewById(R.id.tv_send_time)
            val contentView: TextView

            /**
             * The stub is inflated once per holder, in its constructor, so each holder owns its
             * own text view.
             */
            init {
                val viewStub = itemView.findViewById<ViewStub>(R.id.rl_content_container_view_stub)
                viewStub.layoutResource = R.layout.chat_merge_forward_text_item
                val inflatedView = viewStub.inflate()
                contentView = inflatedView.findViewById(R.id.tv_chat_merge_forward_text)
            }
        }

    }
}
