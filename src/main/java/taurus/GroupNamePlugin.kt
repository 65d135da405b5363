/*
 * Builds a settings row that shows the conversation's original title and lets permitted users
 * rename the group. createView inflates the row once, fills descView and registers titleListener;
 * onRelease removes that listener. After the rename dialog reports success, the conversation is
 * fetched again by id, and its title is written into descView and broadcast locally. titleListener
 * also refreshes descView when other code changes the title.
 */
package taurus

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationChangeListener
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine

@RegisterPlugin(description = "群设置页面群名称", value = "im_conversationSetting_menu_groupName_plugin")
open class GroupNamePlugin : ChatPanelEntry() {
    /**
     * Set in createView; the rename callbacks and titleListener write the title into it.
     */
    private var descView: TextView? = null

    override fun createView(): View? {
        // Reusing the cached row keeps titleListener from being registered twice.
        if (contentView != null) return contentView

        contentView = LayoutInflater.from(context.activity).inflate(AppResources9.LayoutIds.con_setting_menu_item_pure_text_plugin, null) as View
        val titleTv = contentView!!.findViewById<TextView>(AppResources9.IdResources.menu_item_title)!!
        titleTv.setText(AppResources9.StringIds.conversation_title)
        // descView!! fails here if the layout has no menu_item_desc view.
        descView = contentView!!.findViewById(AppResources9.IdResources.menu_item_desc) as TextView?
        descView!!.setText(context.conversation.originalTitle())

        contentView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startRename()
            }
        })

        IMEngine.getIMService(ConversationService::class.java).addConversationChangeListener(titleListener)
        return contentView
    }

    /**
     * Returns without any feedback when there is no conversation or the user lacks rename
     * permission.
     */
    private fun startRename() {
        if (context.conversation != null) {
            val conversation = context.conversation
            // Renaming is open to everyone unless the group restricts it to the owner
            if (!conversation.getOnlyOwnerModifiable() || (ConversationPermissions.isGroupManager(context.conversation))) {
                UserTracker.getInstance().ctrlClicked("ModifyGroupName_GroupSetting_Click")
                // Scope id handed to the rename dialog along with the conversation.
                val cid = ConversationUtils2.getRenameScopeId(context.conversation)
                ChatNavigator.showRenameDialog(context.activity, context.conversation, cid, object : ChatNavigator.ActionCallback<Void> {
                    override fun onStart() {
                        // Progress shown here is hidden on every later path: onFailure,
                        // onException, and both branches of updateTitle.
                        showProgress(AppResources9.StringIds.updating_conversation_title)
                    }

                    override fun onSuccess(data: Void?) {
                        // The rename callback carries no data (Void), so the conversation is
                        // reloaded by id to read the new title. The callback is wrapped through
                        // the EVENTBUTLER artifact together with the activity.
                        IMEngine.getIMService(ConversationService::class.java).getConversation((Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Conversation> {
                            override fun onProgress(data: Conversation?, progress: Int) {
                                //ignore
                            }

                            override fun onSuccess(data: Conversation?) {
                                updateTitle(data)
                            }

                            override fun onException(code: String, reason: String) {
                                ActivityUtils.showToast(ResourceUtils.getString(AppResources9.StringIds.update_title_error))
                                hideProgress()
                            }

                            private fun updateTitle(data: Conversation?) {
                                // A null reload only clears progress; the row text stays unchanged
                                // and no broadcast is sent.
                                if (data == null) {
                                    hideProgress()
                                    return
                                }
                                hideProgress()
                                descView!!.setText(data!!.originalTitle())
                                val currentTitle = data!!.originalTitle()
                                // Other screens learn of the new title through the local
                                // broadcast; this row has already been updated.
                                broadcastTitleChanged(currentTitle)
                            }
                        }, Callback::class.java, context.activity), context.conversation.conversationId())
                    }

                    override fun onFailure(code: String, reason: String) {
                        ActivityUtils.showToast(ResourceUtils.getString(AppResources9.StringIds.update_title_error))
                        hideProgress()
                    }
                })
            }
        }
    }

    /**
     * Sends an in-process broadcast through LocalBroadcastManager, with extras "cid" and
     * "conversation_title"; receivers must use the same action string and keys.
     */
    private fun broadcastTitleChanged(currentTitle: String?) {
        val intent = Intent("com.workapp.conversation.title.CHANGED")
        intent.putExtra("cid", context.conversation.conversationId())
        intent.putExtra("conversation_title", currentTitle)
        LocalBroadcastManager.getInstance(context.activity).sendBroadcast(intent)
    }

    private val titleListener: ConversationChangeListener = object : ConversationChangeListener() {
        // Every entry is checked, and a row update happens only for this chat's id. title() must
        // be non-null, yet originalTitle() is what gets displayed.
        override fun onTitleChanged(conversations: List<Conversation>) {
            if (!conversations.isEmpty()) {
                for (conversation in conversations) {
                    if (conversation.conversationId() == context.conversation.conversationId() && conversation.title() != null
                            && getDescView() != null) {
                        getDescView()!!.setText(conversation.originalTitle())
                    }
                }
            }
        }
    }

    /**
     * Returns null until createView has run.
     */
    fun getDescView(): TextView? {
        return descView
    }

    /**
     * Unregisters titleListener so that title changes stop reaching descView after release.
     */
    override fun onRelease() {
        IMEngine.getIMService(ConversationService::class.java).removeConversationChangeListener(titleListener)
    }

    override fun getLayoutRes(): Int {
        return AppResources9.LayoutIds.con_setting_menu_item_pure_text_plugin
    }
}
