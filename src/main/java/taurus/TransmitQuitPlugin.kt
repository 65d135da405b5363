/*
 * Adds the quit-group entry to the conversation settings page and drives two flows from it. For an
 * ordinary member, a tap leads to a confirm dialog, then a quit system message is built and the
 * conversation is quit silently before returning to the home page. An owner whose group is not
 * flagged non-interconnected must hand over ownership instead. A member picker is opened, its
 * choice comes back as a local broadcast caught by transmitReceiver, and a transfer system message
 * is built before updateOwner runs. The receiver is registered in createView and unregistered in
 * onRelease.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.dingtalkim.imtools.ConversationTools
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.launcherbase.MainModuleInterface
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.doraemon.navigator.IntentRewriter
import com.alibaba.doraemon.navigator.Navigator
import com.alibaba.wukong.Callback
import com.alibaba.wukong.auth.AuthService
import com.alibaba.wukong.im.Message

import java.util.ArrayList

@RegisterPlugin("im_conversationSetting_menu_quitGroup_plugin")
open class TransmitQuitPlugin : ChatPanelEntry() {
    private var quitView: TextView? = null
    private var quitTipView: TextView? = null
    private var transmitting: Boolean = false;
    /**
     * Returns the cached contentView if present; otherwise it inflates the view, applies the
     * enabled state and registers the receiver, so a cached view does not register it twice.
     */
    override fun createView(): View {
        var view = contentView
        if (view != null) {
            return view
        }
        val inflateView = LayoutInflater.from(this.context.activity).inflate(R.layout.con_setting_menu_item_quit, null)
        view = inflateView
        contentView = view
        quitView = inflateView.findViewById<TextView>(R.id.conversation_setting_quit_plugin)
        (quitView)!!.setText(R.string.conversation_quit)
        quitTipView = inflateView.findViewById(R.id.tv_quit_disable_tip_plugin) as TextView?
        this.refreshQuitState()
        quitView!!.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View) {
                showQuitDialog()
            }

        })
        // Listens for the member picker's result broadcast; the same action can carry other
        // results, so the receiver also checks an identify tag.
        val filter = IntentFilter("com.workapp.choose.people.from.group.member")
        LocalBroadcastManager.getInstance(context.activity).registerReceiver(transmitReceiver, filter)
        return inflateView
    }

    /**
     * Acts only on results tagged ACTIVITY_IDENTIFY_TRANSMIT, the tag showTransmitDialog puts on
     * the picker intent; a missing or empty selection is ignored.
     */
    private val transmitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context, intent: Intent) {
            if ("com.workapp.choose.people.from.group.member" == intent.getAction() && "ACTIVITY_IDENTIFY_TRANSMIT" == intent.getStringExtra("activity_identify")) {
                val identities: List<UserIdentityObject>? = intent.getParcelableArrayListExtra<UserIdentityObject>("choose_user_identities")
                if (identities != null && !identities.isEmpty()) {
                    // Only the first chosen identity becomes the new owner, and the picker is
                    // opened with a count limit of 1. Example: a selection of one user with uid 42
                    // gives toCid 42, which is later stored as the string "42".
                    val toCid = identities[0].uid
                    if (this@TransmitQuitPlugin.context != null && this@TransmitQuitPlugin.context.conversation != null) {
                        // The loading dialog shown here is hidden on every terminal path: a failed
                        // message build, a failed owner update or a successful one.
                        showLoadingDialog3()
                        val mOwnerMgrCallback: Callback<Message> = object : Callback<Message> {
                            override fun onSuccess(p0: Message?) {
                                sendTransmit(p0)
                            }

                            override fun onProgress(p0: Message?, p1: Int) {
                                onTransmitProgress(p0, p1)
                            }

                            // A failed message build only hides the loading dialog and records a
                            // trace; the user gets no toast and ownership is unchanged.
                            override fun onException(p0: String?, p1: String?) {
                                hideLoadingDialog()
                                TraceUtil.recordTrace("im", null, StringUtils3.concat(arrayOf("OwnerManager buildSystemMessageAsync s:", p0, " s1:", p1)))
                            }

                            private fun onTransmitProgress(message: Message?, per: Int) {
                            }

                            // This is the second step: the built system message goes to
                            // updateOwner along with the new owner's uid, so the transfer only
                            // starts once the message exists.
                            private fun sendTransmit(message: Message?) {
                                // The callback is passed through the event butler artifact's
                                // newCallback together with the activity, and the result is cast
                                // back to a Callback for updateOwner.
                                this@TransmitQuitPlugin.context.conversation.updateOwner(toCid, message, (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Void> {
                                    override fun onSuccess(p0: Void?) {
                                        onTransmitOwnerUpdated(p0)
                                    }

                                    override fun onProgress(p0: Void?, p1: Int) {
                                        onTransmitOwnerProgress(p0, p1)
                                    }

                                    override fun onException(p0: String?, p1: String?) {
                                        ActivityUtils.toast(R.string.conversation_transmit_error)
                                        hideLoadingDialog()
                                    }

                                    private fun onTransmitOwnerProgress(result: Void?, per: Int) {
                                    }

                                    private fun onTransmitOwnerUpdated(result: Void?) {
                                        ActivityUtils.toast(R.string.conversation_transmit_success)
                                        hideLoadingDialog()
                                        // Records the new owner in the conversation's local extras
                                        // under owner_id, so local reads see the change.
                                        val localExtras = this@TransmitQuitPlugin.context.conversation.localExtras()
                                        localExtras.put("owner_id", toCid.toString())
                                        this@TransmitQuitPlugin.context.conversation.updateLocalExtras(localExtras)
                                    }
                                }, Callback::class.java, this@TransmitQuitPlugin.context.activity) as Callback<Void?>)

                            }
                        }
                        // This is the first step: it builds the transfer system message from the
                        // conversation ID, the owner ID from getOwnerId and the current user, and
                        // its callback continues in sendTransmit.
                        ConversationTools.getInstance().buildSystemMessageAsync(this@TransmitQuitPlugin.context.conversation.conversationId(), ConversationUtils2.getOwnerId(this@TransmitQuitPlugin.context.conversation), UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.transmitConversation, mOwnerMgrCallback)
                    }
                }
            }
        }
    }

    /**
     * Besides blocking clicks, it switches the text between black and gray so the disabled state
     * is visible.
     */
    private fun setQuitEnabled(isEnabled: Boolean) {
        quitView!!.setEnabled(isEnabled)
        quitView!!.setTextColor(ResourceUtils.getColor(if (isEnabled) R.color.text_color_black else R.color.text_color_gray))
    }

    /**
     * Only ever disables the entry. The two checks are independent, and the tip is shown only for
     * org or external groups, not for the quit-forbidden case. A null conversation leaves the
     * entry as inflated.
     */
    private fun refreshQuitState() {
        var conversation = this.context.conversation
        if (conversation != null) {
            if (ConversationUtils2.isQuitForbidden(conversation)) {
                setQuitEnabled(false)
            }
            // 跨组织群不支持自己退出 ,
            if (ConversationUtil.isOrgGroup(conversation.extension()) || ConversationUtil.isExternalGroup(conversation.extension())) {
                setQuitEnabled(false)
                showTipText()
            }
        }
    }

    /**
     * Shows the tip text and, when the config URL is non-empty, appends a clickable "more" link
     * that opens that URL.
     */
    private fun showTipText() {
        val url: String? = SmartGroupConfig.getConfig(R.string.backstage_group_info_url)
        quitTipView?.setVisibility(View.VISIBLE);
        val string: String = this.context.activity!!.getString(R.string.im_strict_group_setting_quit_tips)
        val spannableString = SpannableStringBuilder(string)
        if (url != null && !url.isEmpty()) {
            val getMore: String = this.context.activity!!.getString(R.string.external_group_type_tips_more)
            spannableString.append(getMore);
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.setColor(context.activity!!.getResources().getColor(R.color.text_color_blue))
                    ds.setUnderlineText(false)
                }

                override fun onClick(widget: View) {
                    AppContext2.getInstance().getSettings().handle(context.activity, url)
                }
            }
            // The span starts at the end of the base text and runs to the end of the builder, so
            // it covers only the appended text. Example: a base text of length 20 plus a suffix of
            // length 4 gives a span over 20 to 24.
            spannableString.setSpan(clickableSpan, string.length, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        quitTipView?.setText(spannableString)
        // LinkMovementMethod routes taps to the ClickableSpan; without it the link would not
        // respond.
        quitTipView?.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * Picks the ownership-transfer flow for the owner and the quit confirmation for everyone else,
     * including an owner of a group flagged non-interconnected.
     */
    private fun showQuitDialog() {
        var conversation = this.context.conversation;
        if (conversation.getOwnerId() == UserEngineInterface.getInterfaceImpl().getCurrentUid()
                && !InterconnectionHelper.isNonInterconnectedGroup(context.conversation)) {
            // 群主退群需要转让群
            showTransmitDialog()
        } else {
            val builder: DDAppCompatAlertDialog.Builder = DDAppCompatAlertDialog.Builder(this.context.activity)
            builder.setMessage(R.string.conversation_quit_tip).setNegativeButton(R.string.cancel, QuitCancelListener).setPositiveButton(R.string.sure, object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    showProgress(R.string.conversation_quit_ing)
                    val view = quitView
                    // Disabled while the quit is in flight to block repeated taps; every failure
                    // path turns it back on.
                    view!!.setEnabled(false)
                    UserTracker.statistics().ctrlClicked("Quitgroup_GroupSetting_Click")
                    val openId = AuthService.getInstance().getOpenId()
                    val list = ArrayList<Long>(1)
                    list.add(openId)
                    // Builds the quit system message first, and sendQuit then passes it to
                    // quitSilent; a build failure stops before any quit is attempted.
                    ConversationTools.getInstance().buildSystemMessageAsync(context.conversation.conversationId(), ConversationUtils2.getOwnerId(context.conversation), UserEngineInterface.getInterfaceImpl().getCurrentUid(), null, ConversationTools.BuildPurpose.quit, object : Callback<Message> {
                        override fun onSuccess(p0: Message?) {
                            sendQuit(p0)
                        }

                        override fun onProgress(p0: Message?, p1: Int) {
                            onQuitProgress(p0, p1)
                        }

                        override fun onException(p0: String?, p1: String?) {
                            Logger3.log("IMConversationSettingMenuPlugin", arrayOf("quit conversation build system msg exception code=", p0, ",reason=", p1))
                            hideProgress()
                            val view = quitView
                            if (view != null) {
                                view.setEnabled(true)
                            }
                            ActivityUtils.toast(R.string.dt_operation_failed_try_later)
                        }

                        private fun onQuitProgress(msg: Message?, per: Int) {
                        }

                        private fun sendQuit(msg: Message?) {
                            context.conversation.quitSilent(msg, (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Void> {
                                override fun onSuccess(p0: Void?) {
                                    onQuitSilentDone(p0)
                                }

                                override fun onProgress(p0: Void?, p1: Int) {
                                    onQuitSilentProgress(p0, p1)
                                }

                                override fun onException(p0: String?, p1: String?) {
                                    Logger3.log("IMConversationSettingMenuPlugin", arrayOf("quit silent conversation exception code=", p0, ",reason=", p1))
                                    hideProgress()
                                    val view = quitView
                                    if (view != null) {
                                        view.setEnabled(true)
                                    }
                                    // Error code 101002 gets no error toast, while the progress
                                    // and button reset above still happen.
                                    if ("101002" != p0) {
                                        ActivityUtils.toastError(p0, p1)
                                    }
                                }

                                private fun onQuitSilentDone(result: Void?) {
                                    hideProgress()
                                    val view = quitView
                                    if (view != null) {
                                        view.setEnabled(true)
                                    }
                                    // After a successful quit, the user is sent to the home page
                                    // and this settings activity is finished.
                                    MainModuleInterface.getInterfaceImpl().nav2HomePage(context.activity, null)
                                    context.activity.finish()
                                }

                                private fun onQuitSilentProgress(result: Void?, per: Int) {
                                }
                            }, Callback::class.java, context.activity) as Callback<Void?>)
                        }
                    })

                }
            })
            builder.create(true).show()
        }

    }

    private fun showTransmitDialog() {
        val builder: DDAppCompatAlertDialog.Builder = DDAppCompatAlertDialog.Builder(this.context.activity)
        // Cancel does nothing; confirming opens the member picker, whose result comes back through
        // transmitReceiver rather than through this dialog.
        builder.setMessage(R.string.im_external_group_owner_quit_tips).setNegativeButton(R.string.cancel, TransmitCancelListener).setPositiveButton(R.string.conversation_transmit, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface, i: Int) {
                transmitting = true
                val navigator = Doraemon.getArtifact("NAVIGATOR") as Navigator
                navigator.from(context.activity).to("https://qr.messenger.example/group_chat_member_new.html", object : IntentRewriter {
                    override fun onIntentRewrite(intent: Intent): Intent {
                        intent.putExtra("conversation_id", context.conversation.conversationId())
                        // count_limit 1 and filter_myself ask the picker for a single member other
                        // than the current user; activity_identify is the tag transmitReceiver
                        // matches.
                        intent.putExtra("count_limit", 1)
                        intent.putExtra("filter_myself", true)
                        intent.putExtra("activity_identify", "ACTIVITY_IDENTIFY_TRANSMIT")
                        return intent
                    }
                })
            }
        })
        builder.create(true).show()
    }

    /**
     * Unregisters the receiver added in createView. LocalBroadcastManager keeps one instance per
     * process, so getting it from the application reaches the same instance the activity-based
     * registration used.
     */
    override fun onRelease() {
        super<ChatPanelEntry>.onRelease()
        val app : AppContext2 = AppContext2.getInstance()
        LocalBroadcastManager.getInstance(app.getApplication()).unregisterReceiver(transmitReceiver)
    }

    /**
     * Shows a loading dialog only when the activity is of the imported base activity type;
     * otherwise nothing is shown.
     */
    private fun showLoadingDialog3() {
        val activity = context.activity
        if (activity is DingtalkBaseActivity) {
            activity.showLoadingDialog()
        }
    }

    /**
     * Counterpart of showLoadingDialog3, with the same activity type check, called on every end of
     * the transfer flow.
     */
    private fun hideLoadingDialog() {
        val activity = context.activity
        if (activity is DingtalkBaseActivity) {
            activity.dismissLoadingDialog()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.con_setting_menu_item_quit;
    }
}
