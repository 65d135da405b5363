/*
 * Builds a settings row that shows the current user's nickname in this group and opens a
 * nickname-edit page when tapped. createView inflates the row once. If nicknames are disabled for
 * the conversation, it hides the row and wires nothing else. Otherwise it registers
 * groupNickListener and calls updateVisibility, which must come before loadGroupNicks because that
 * load only runs on a visible row. The list request falls back to a single getGroupNick call on
 * error; groupNickListener rewrites the text when the current user's nickname changes, and
 * onRelease removes it.
 */
package taurus

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.GroupNickListener
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine

@RegisterPlugin(value = "im_conversationSetting_menu_groupMyNick_plugin", description = "群设置页面设置群昵称")
open class GroupNickPlugin : ChatPanelEntry() {
    /**
     * Stays null when nicknames are disabled, because createView returns before looking it up;
     * every use is a safe call.
     */
    private var tipsView: TextView? = null
    private var descView: TextView? = null

    override fun createView(): View? {
        if (contentView != null) {
            return contentView
        }

        contentView = LayoutInflater.from(context.activity).inflate(AppResources9.LayoutIds.con_setting_menu_nav_item_plugin, null) as View
        // This early return skips the listener, the click handler and the nickname load, so the
        // row stays hidden and inert.
        if (ConversationUtils2.isGroupNickDisabled(context.conversation)) {
            contentView!!.setVisibility(View.GONE)
            return contentView
        }

        val titleTv = contentView!!.findViewById<View>(AppResources9.IdResources.menu_item_title) as TextView
        titleTv.setText(context.activity.getString(AppResources9.StringIds.dt_im_conversation_settings_my_group_nick))
        descView = contentView!!.findViewById(AppResources9.IdResources.menu_item_desc) as TextView?
        descView?.setVisibility(View.VISIBLE)
        tipsView = contentView!!.findViewById(AppResources9.IdResources.menu_item_tips) as TextView?

        val entryItemLayout = contentView!!.findViewById<View>(AppResources9.IdResources.rl_menu_item) as RelativeLayout
        entryItemLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                UserTracker.getInstance().ctrlClicked("Nickname_GroupSetting_Click")
                // A fresh timestamp is taken on each tap and sent to the edit page as a seed.
                val seed = System.currentTimeMillis()
                val navigator = Doraemon.getArtifact("NAVIGATOR") as Navigator
                // The IntentRewriter adds the conversation id and the seed to the intent that the
                // navigator builds for the edit page.
                navigator.from(context.activity).to("https://qr.app.example/im/modify_group_nick_new", object : IntentRewriter {
                    override fun onIntentRewrite(intent: Intent): Intent {
                        intent.putExtra("conversation_id", context.conversation.conversationId())
                        intent.putExtra("intent_key_modify_group_nick_seed", seed)
                        return intent
                    }
                })
            }
        })

        val divider = contentView!!.findViewById<View>(AppResources9.IdResources.menu_top_divider)
        divider?.setVisibility(View.GONE)

        // Registered before the load, so updates arriving during the request also reach descView.
        IMEngine.getIMService(GroupNickService::class.java).addGroupNickListener(groupNickListener)
        // Makes the row VISIBLE so that the visibility check in loadGroupNicks passes.
        updateVisibility()
        loadGroupNicks()
        return contentView
    }

    /**
     * Puts the row into its enabled state: visible, fully opaque, clickable, with the tips hidden.
     * It does nothing when there is no conversation.
     */
    private fun updateVisibility() {
        if (context.conversation == null) {
            return
        }
        contentView!!.setVisibility(View.VISIBLE)
        contentView!!.setAlpha(1f)
        contentView!!.setClickable(true)
        tipsView?.setVisibility(View.GONE)
    }

    /**
     * Requests the nicknames of a single uid, the current user, and skips the request when the row
     * is not visible.
     */
    private fun loadGroupNicks() {
        if (contentView!!.getVisibility() != View.VISIBLE) {
            return
        }
        val uid = (UserEngineInterface.getInterfaceImpl()).currentUid
        IMEngine.getIMService(GroupNickService::class.java).listGroupNicks(context.conversation.conversationId(), CollectionUtils8.listOf(uid), (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<List<GroupNickObject>> {
            override fun onProgress(data: List<GroupNickObject>?, progress: Int) {
                //ignore
            }

            override fun onSuccess(data: List<GroupNickObject>?) {
                updateNicks(data)
            }

            // Falls back to fetching the single nick of the current user
            override fun onException(code: String, reason: String) {
                // After a list failure, this fetches the same user's nickname directly and then
                // re-applies the enabled state.
                fetchGroupNick(uid)
                updateVisibility()
            }

            private fun updateNicks(groupNickObjects: List<GroupNickObject>?) {
                // A null or empty list shows the not-set text and returns before updateVisibility.
                if (groupNickObjects == null || groupNickObjects.isEmpty()) {
                    descView?.setText(AppResources9.StringIds.dt_im_group_nick_not_set)
                    return
                }

                // Only the first entry is read, since the request asked for one uid.
                val groupNick = groupNickObjects!!.get(0)
                if (groupNick != null && !TextUtils.isEmpty(groupNick.getGroupNick())) {
                    descView?.setText(groupNick.getGroupNick())
                } else {
                    descView?.setText(AppResources9.StringIds.dt_im_group_nick_not_set)
                }
                updateVisibility()
            }
        }, Callback::class.java, context.activity))
    }

    /**
     * Both an empty nickname and a failure show the not-set text; there is no further fallback.
     */
    private fun fetchGroupNick(uid: Long) {
        if (contentView!!.getVisibility() != View.VISIBLE) {
            return
        }
        IMEngine.getIMService(GroupNickService::class.java).getGroupNick(context.conversation.conversationId(), uid, (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<GroupNickObject> {
            override fun onProgress(data: GroupNickObject?, progress: Int) {
                //ignore
            }

            override fun onSuccess(data: GroupNickObject?) {
                if (data != null && !TextUtils.isEmpty(data.getGroupNick())) {
                    descView?.setText(data.getGroupNick())
                } else {
                    descView?.setText(AppResources9.StringIds.dt_im_group_nick_not_set)
                }
            }

            override fun onException(code: String, reason: String) {
                descView?.setText(AppResources9.StringIds.dt_im_group_nick_not_set)
            }
        }, Callback::class.java, context.activity))
    }

    private val groupNickListener: GroupNickListener = object : GroupNickListener {
        // Entries for other users are skipped by comparing openId with the current account's
        // openId. If several entries match, the last one decides the text.
        override fun onGroupNickUpdated(gns: List<GroupNickObject>) {
            for (gn in gns) {
                if (gn.getOpenId() != AccountManager.getCurrentOpenId()) {
                    continue
                }
                if (!TextUtils.isEmpty(gn.getGroupNick())) {
                    descView?.setText(gn.getGroupNick())
                } else {
                    descView?.setText(AppResources9.StringIds.dt_im_group_nick_not_set)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return AppResources9.LayoutIds.con_setting_menu_nav_item_plugin
    }

    /**
     * Removes groupNickListener so that nickname updates stop reaching descView after release.
     */
    override fun onRelease() {
        super.onRelease()
        IMEngine.getIMService(GroupNickService::class.java).removeGroupNickListener(groupNickListener)
    }
}
