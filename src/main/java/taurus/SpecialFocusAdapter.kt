/*
 * Shows a list of messages in a RecyclerView, one row per message, with the sender's avatar and
 * display name, the send time and a one-line content preview, and opens that message's chat when a
 * row is tapped. setMessages replaces the shared message list and redraws every row, and each bind
 * step then reads that list by position. The preview comes from bindContentText, which picks a
 * fixed tip string by content type or renders text content; for custom content it uses a view
 * model summary before falling back to buildPreviewText and its extension keys. Sender profiles
 * that are not at hand yet are fetched through ProfileCallback, which checks the title view's tag
 * so that a recycled row is not overwritten with another message's sender.
 */
package taurus

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.ContactInterface
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView
import com.alibaba.android.dingtalkbase.widgets.views.AutoTranslateTextView
import com.alibaba.android.dingtalkim.ut.ChatActivityStatObject
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageContent
import java.io.Serializable

/**
 * conversationId is only checked for emptiness before a chat is opened; the conversation actually
 * opened is taken from the tapped message.
 */
class SpecialFocusAdapter(
    private val context: Context,
    private var conversationId: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setMessages is first called; every bind step returns early while it is null, and
     * getItemCount reports zero.
     */
    private var messages: List<Message>? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns a SpecialFocusHolder from createHolder, so this cast
        // holds.
        this.bindItem(holder as SpecialFocusHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return this.createHolder(parent, viewType)
    }

    /**
     * The list is kept by reference and every row is rebound, so click handlers index into
     * whichever list is current when the tap happens.
     */
    fun setMessages(list: List<Message>) {
        this.messages = list
        this.notifyDataSetChanged()
    }

    fun createHolder(parent: ViewGroup, viewType: Int): SpecialFocusHolder {
        // attachToRoot is false so that RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(ImResources.LayoutIds.im_adapter_special_focus, parent, false)
        return SpecialFocusHolder(view)
    }

    override fun getItemCount(): Int {
        val list = this.messages
        return if (list != null) list.size else 0
    }

    /**
     * Sender and time are bound without a guard. Only the content preview is wrapped, so an
     * exception there is logged rather than thrown, and the content view is not cleared.
     */
    fun bindItem(holder: SpecialFocusHolder, position: Int) {
        this.bindSender(position, holder.avatarView, holder.titleView)
        this.bindTime(position, holder.timeView)

        try {
            this.bindContentText(position, holder.contentView)
        } catch (e: Exception) {
            TaurusLogger.error("_IM_GD_", "SpecialFocusUserAdapter", e.message)
        }

        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.itemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@SpecialFocusAdapter.openChat(position)
            }
        })
    }

    private fun bindContentText(position: Int, textView: AutoTranslateTextView) {
        val list = this.messages
        if (list == null) return
        val message = list[position]
        if (message == null) return
        // A null content leaves the text view as it was.
        val messageContent = message.messageContent() ?: return

        // A multi-part message is previewed by its first part
        val contentToUse = if (messageContent is MessageContent.MultiMessageContent) {
            // An empty multi-part list throws here, and bindItem catches and logs the exception.
            messageContent.contents()[0]
        } else {
            messageContent
        }

        // Each call starts from a fresh builder, so the text view ends up showing only the one
        // preview string appended below.
        val builder = SpannableStringBuilder()
        val type = contentToUse.type()

        // Each listed type returns right after showing its text; any other type falls through to
        // the custom-content handling below.
        when (type) {
            1 -> {
                val textContent = contentToUse as MessageContent.TextContent
                // Text is rendered with the view's own text and emoji sizes so that the spans fit
                // the row, and the message's at-mention open IDs and custom role IDs are passed
                // along.
                val text = SessionSpanRenderer.getInstance().renderTextContent(
                    textContent,
                    textView.textSize,
                    textView.emojiconSize.toFloat(),
                    this.messages?.get(position)?.atOpenIds(),
                    this.messages?.get(position)?.atCustomRoleIds()
                )
                this.appendAndShow(textView, builder, text)
                return
            }
            2 -> {
                val application = AppContext2.getInstance().getApplication()
                val text = application.getResources().getString(ImResources.StringIds.lst_msg_tip_pic)
                this.appendAndShow(textView, builder, text)
                return
            }
            3 -> {
                val application = AppContext2.getInstance().getApplication()
                val text = application.getResources().getString(ImResources.StringIds.lst_msg_tip_voice)
                this.appendAndShow(textView, builder, text)
                return
            }
            202, 103 -> {
                val application = AppContext2.getInstance().getApplication()
                val text = application.getResources().getString(ImResources.StringIds.dt_im_lst_msg_tip_common_video)
                this.appendAndShow(textView, builder, text)
                return
            }
            102 -> {
                val linkedContent = contentToUse as MessageContent.LinkedContent
                val application = AppContext2.getInstance().getApplication()
                val prefix = application.getResources().getString(ImResources.StringIds.lst_msg_tip_share)
                // A space separates the share prefix from the link's title.
                val text = "$prefix ${linkedContent.title()}"
                this.appendAndShow(textView, builder, text)
                return
            }
            104 -> {
                val application = AppContext2.getInstance().getApplication()
                val text = application.getResources().getString(ImResources.StringIds.lst_msg_tip_gis)
                this.appendAndShow(textView, builder, text)
                return
            }
            else -> {
            }
        }

        // Content of any remaining type that is not custom gets the error tip.
        if (contentToUse !is MessageContent.CustomMessageContent) {
            val application = AppContext2.getInstance().getApplication()
            val text = application.getResources().getString(ImResources.StringIds.dt_lst_msg_tip_error)
            this.appendAndShow(textView, builder, text)
            return
        }

        // The view model is looked up for the whole message at this position, not for the first
        // part chosen above.
        val viewModel = MessageViewModelProvider.getInstance().getViewModel(this.messages?.get(position))
        val body = viewModel?.summary

        if (!TextUtils.isEmpty(body)) {
            val dingPrefix: String
            // Only custom type 6007 gets the alias in brackets before the summary; for example,
            // with alias A and summary S the preview reads [A]S.
            if (contentToUse.customType() == 6007) {
                val dingAlias = DingMessageUtils.getDingAlias()
                dingPrefix = "[$dingAlias]"
            } else {
                dingPrefix = ""
            }
            this.appendAndShow(textView, builder, "$dingPrefix${body!!}")
            return
        }

        // Without a rendered summary, build the preview from the custom message's extension
        val msgType = contentToUse.type()
        val extension = contentToUse.extension()
        // buildPreviewText returns the error tip for unknown types, so this fallback only covers a
        // null result, such as a missing replyContent key for type 1205.
        val text = this.buildPreviewText(msgType, extension) ?: run {
            val application = AppContext2.getInstance().getApplication()
            application.getResources().getString(ImResources.StringIds.dt_lst_msg_tip_error)
        }
        this.appendAndShow(textView, builder, text)
    }

    /**
     * Three branches build the same shape of text, a file prefix followed by a file name, but they
     * read the name from different keys: fileName for 6000, 6003 and 6004, and f_name for 6002.
     */
    private fun buildPreviewText(type: Int, extension: Map<String, String>): String? {

        return when (type) {
            600 -> {
                val application = AppContext2.getInstance().getApplication()
                // The namecard tip is a format string that receives the extension's name value as
                // its argument.
                application.getResources().getString(
                    ImResources.StringIds.dt_im_trans_to_multiple_namecard_tip,
                    extension["name"]
                )
            }
            1205 -> extension["replyContent"]
            6000 -> {
                val application = AppContext2.getInstance().getApplication()
                val prefix = application.getResources().getString(ImResources.StringIds.lst_msg_tip_file)
                val fileName = extension["fileName"]
                "$prefix$fileName"
            }
            6001 -> {
                val application = AppContext2.getInstance().getApplication()
                application.getResources().getString(ImResources.StringIds.lst_msg_tip_group_announce)
            }
            6002 -> {
                val application = AppContext2.getInstance().getApplication()
                val prefix = application.getResources().getString(ImResources.StringIds.lst_msg_tip_file)
                val fName = extension["f_name"]
                "$prefix$fName"
            }
            6003 -> {
                val application = AppContext2.getInstance().getApplication()
                val prefix = application.getResources().getString(ImResources.StringIds.lst_msg_tip_file)
                val fileName = extension["fileName"]
                "$prefix$fileName"
            }
            6004 -> {
                // This branch reads its string through TaurusManager's application, unlike the
                // other branches, which use AppContext2.
                val application = TaurusManager.getApplication()
                val prefix = application.getString(
                    ImResources.StringIds.im_special_focus_space_file_update_title
                )
                val fileName = extension["fileName"]
                "$prefix$fileName"
            }
            6005 -> {
                val application = AppContext2.getInstance().getApplication()
                application.getResources().getString(ImResources.StringIds.dt_attachment_type_chat_record)
            }
            else -> {
                val application = AppContext2.getInstance().getApplication()
                application.getResources().getString(ImResources.StringIds.dt_lst_msg_tip_error)
            }
        }
    }

    /**
     * A null text shows as empty. The text view always gets the builder itself, so any spans from
     * rendered text content are kept.
     */
    private fun appendAndShow(textView: TextView, builder: SpannableStringBuilder, text: CharSequence?) {
        builder.append(text ?: "")
        textView.setText(builder)
    }

    private fun bindTime(position: Int, timeView: TextView) {
        val list = this.messages
        if (list == null) return
        val message = list[position]
        if (message == null) return
        val createdAt = message.createdAt()
        // A zero or negative createdAt hides the time but keeps its space, so the layout does not
        // shift. The text is still set either way.
        timeView.setVisibility(if (createdAt <= 0) View.INVISIBLE else View.VISIBLE)
        timeView.setText(TextFormatter.formatTime(createdAt, false, true))
    }

    private fun bindSender(position: Int, avatarView: AvatarImageView, titleView: TextView) {
        val list = this.messages
        if (list == null) return
        // A null message leaves the row's title and avatar as they were.
        val message = list[position] ?: return
        val senderId = message.senderId()

        // The tag records which message this title view currently shows; ProfileCallback compares
        // against it by identity before writing.
        titleView.setTag(message)
        val profile = ContactInterface.getInterfaceImpl().getUserProfile(senderId)
        if (profile == null) {
            // If no profile is available synchronously, the title and avatar are filled in only
            // when this callback delivers one. Until then they are cleared.
            titleView.setText("")
            avatarView.setAvatar("", "")
            val callback = ProfileCallback(senderId, message, titleView, avatarView)
            ContactInterface.getInterfaceImpl().getUserProfile(senderId, callback)
            return
        }

        // The display name is resolved from the sender ID as a string, the message's own
        // conversation, and the profile's real name and alias.
        val displayName = ImDisplayNameUtils.getDisplayName(
            senderId.toString(),
            message.conversation().conversationId(),
            profile.realName,
            profile.alias
        )
        titleView.setText(displayName)
        // The avatar is set from the real name and media ID, the same pair that is cleared to
        // empty strings above.
        avatarView.setAvatar(profile.realName, profile.avatarMediaId)
    }

    private fun openChat(position: Int) {
        // No chat is opened when the adapter holds a null or empty conversation ID, even though
        // the intent below takes the conversation from the message.
        if (TextUtils.isEmpty(this.conversationId)) return
        val id = this.messages?.get(position)?.messageId()!!
        // A message ID of zero opens nothing.
        if (id == 0L) return

        val loadDetailObject = ChatActivityStatObject()
        // The navigation start time is stamped here and handed to the chat screen in the intent as
        // a Serializable.
        loadDetailObject.startNavToChatActivity = System.currentTimeMillis()

        // The navigator is fetched by its artifact name and cast; the rewriter passed below fills
        // in the intent's extras and flags.
        val navigator = Doraemon.getArtifact("NAVIGATOR") as Navigator
        navigator.from(this.context).to("https://qr.dingtalk.com/page/conversation", object : IntentRewriter {
            override fun onIntentRewrite(intent: Intent): Intent {
                // The message list is read again when the rewriter runs, so the message used is
                // whatever sits at this position in the list held at that moment.
                val conversationId2 = messages?.get(position)?.conversation()?.conversationId()
                intent.putExtra("conversation_id", conversationId2)
                intent.putExtra("im_navigator_from", "maipage_msg_list")
                intent.putExtra("chat_load_detail", loadDetailObject as Serializable)
                // If a chat screen is already in the back stack, the activities above it are
                // cleared instead of a second one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                val anchorId = messages?.get(position)?.messageId()
                // anchor_id carries the tapped message's ID as a Long.
                intent.putExtra("anchor_id", anchorId!!.toLong())
                return intent
            }
        })
    }

    class SpecialFocusHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view lookup is asserted non-null, so a layout that lacks one of these IDs fails
         * when the holder is built rather than at bind time.
         */
        val itemLayout: RelativeLayout = itemView.findViewById<RelativeLayout>(ImResources.IdResources.session_item)!!
        val avatarView: AvatarImageView = itemView.findViewById<AvatarImageView>(ImResources.IdResources.session_icon)!!
        val titleView: TextView = itemView.findViewById<TextView>(ImResources.IdResources.session_title)!!
        val contentView: AutoTranslateTextView = itemView.findViewById<AutoTranslateTextView>(ImResources.IdResources.session_content_tv)!!
        val timeView: TextView = itemView.findViewById<TextView>(ImResources.IdResources.session_gmt)!!
    }

    /**
     * This holds the message and views captured when the profile was requested. It updates them
     * when the profile arrives, if the views are still bound to that message.
     */
    internal class ProfileCallback(
        private val senderId: Long,
        private val message: Message,
        private val titleView: TextView,
        private val avatarView: AvatarImageView
    ) : DataCallback2<UserProfileObject> {

        /**
         * Delivered profiles go through the same guarded update.
         */
        override fun onDataReceived(profile: UserProfileObject?) {
            this.updateProfile(profile)
        }

        fun updateProfile(profile: UserProfileObject?) {
            // The identity check skips the update when the title view has since been rebound to
            // another message, so a late reply for a recycled row is dropped.
            if (profile == null || this.titleView.getTag() !== this.message) return
            val displayName = ImDisplayNameUtils.getDisplayName(
                this.senderId.toString(),
                this.message.conversation().conversationId(),
                profile.realName,
                profile.alias
            )
            this.titleView.setText(displayName)
            this.avatarView.setAvatar(profile.realName, profile.avatarMediaId)
        }

        /**
         * Failures are only logged, and the title and avatar stay cleared.
         */
        override fun onException(code: String?, message: String?) {
            ImLog.logError("SpecialFocusUserAdapter", code + message)
        }

        /**
         * Progress updates are ignored.
         */
        override fun onProgress(profile: UserProfileObject?, progress: Int) {
        }
    }
}
