/*
 * A screen for editing the current user's nickname in one group conversation. onCreate reads the
 * conversation id and a seed from the intent and stops early if the activity is finishing;
 * otherwise it installs the input filters, creates the Handler and asks GroupNickService for the
 * current nick. The answer fills the field, and the keyboard opens after a short delay. The Save
 * view in the action bar checks the trimmed text and the network, then sends the update. On
 * success it writes the local nick store, broadcasts "action_group_nick_updated" carrying the seed
 * and closes.
 */
package com.alibaba.android.dingtalkim.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.content.LocalBroadcastManager
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.dingtalk.userbase.UserEngineInterface
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText
import com.alibaba.android.dingtalkim.IMBaseActivity
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.eventbus.EventButler
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.GroupNickObject
import com.alibaba.wukong.im.GroupNickService
import com.alibaba.wukong.im.IMEngine
import java.util.regex.Pattern
import taurus.ActivityUtils
import taurus.R
import taurus.ResolverHolder
import taurus.StringUtils
import taurus.TaurusManager
import taurus.TraceUtil

class ModularConversationNickNameSettingsActivity : IMBaseActivity() {

    private val maxLength = 20

    private val saveMenuId = 1

    /**
     * symbolFilter strips these strings from each typed chunk before the pattern test, so they are
     * exempt from it. For example "a b" becomes "ab" for the check and is accepted as typed.
     */
    private val forbiddenSymbols = arrayOf<CharSequence>(" ", "_", "-", "(", ")", "()", "——", "（", "）", "（）")

    /**
     * 过滤掉某些特殊符号。
     */
    private val symbolFilter = object : android.text.InputFilter {
        // Matches any character other than ASCII letters, digits, underscore and the CJK ideograph
        // range.
        private val pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]")

        // Returning null keeps the inserted chunk as it is, while "" drops all of it. So pasting
        // "ab!" inserts nothing, not just "ab".
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
            var click = source.toString()
            val forbiddenSymbols = this@ModularConversationNickNameSettingsActivity.forbiddenSymbols
            for (symbol in forbiddenSymbols) {
                if (click.contains(symbol)) {
                    click = click.replace(symbol.toString(), "", true)
                }
            }
            // A chunk made only of exempt symbols is accepted. So is a deletion, because its
            // source is empty.
            if (TextUtils.isEmpty(click)) {
                return null
            }
            val matcher = pattern.matcher(click)
            return if (matcher.find()) "" else null
        }
    }

    /**
     * Applied after symbolFilter because TextView runs filters in array order, capping the field
     * at maxLength characters.
     */
    private lateinit var lengthFilter: android.text.InputFilter

    private var conversationId: String? = null
    /**
     * Not used on this screen; it is copied into the success broadcast unchanged and defaults to
     * 0.
     */
    private var nickSeed: Long = 0

    /**
     * Must be created before loadGroupNick runs, since both of that load's callbacks post to it
     * through showKeyboardDelayed.
     */
    private lateinit var handler: Handler

    private lateinit var editGroupNick: ClearableEditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_conversation_nickname_setting)

        // May call finish(), and the isFinishing check below relies on that.
        readIntentExtras()
        // Nothing to load without a conversation
        if (isFinishing) {
            return
        }
        setupViews()
        initHandlerAndLoad()
    }

    private fun setupViews() {
        editGroupNick = findViewById<ClearableEditText>(R.id.et_group_chat_nickname)!!
        lengthFilter = android.text.InputFilter.LengthFilter(maxLength)
        editGroupNick.filters = arrayOf(symbolFilter, lengthFilter)

        mActionBar.setTitle(R.string.dt_im_conversation_settings_my_group_nick)
    }

    private fun readIntentExtras() {
        if (intent == null) {
            finish()
            return
        }
        conversationId = intent.getStringExtra("conversation_id")
        // Reading continues after finish(); onCreate's isFinishing check is what stops setup.
        if (TextUtils.isEmpty(conversationId)) {
            finish()
        }
        nickSeed = intent.getLongExtra("intent_key_modify_group_nick_seed", 0)
    }

    private fun initHandlerAndLoad() {
        handler = Handler()

        loadGroupNick()
    }

    /**
     * conversationId is non-empty here, because onCreate returns before this point whenever
     * readIntentExtras finished the activity.
     */
    private fun loadGroupNick() {
         IMEngine.getIMService(GroupNickService::class.java).getGroupNick(
                 conversationId!!,
                 UserEngineInterface.getInterfaceImpl().currentUid,
                 object : Callback<GroupNickObject> {
                     // On failure the field is cleared and the keyboard still opens, so the user
                     // can type a fresh nick.
                     override fun onException(errCode: String?, errMsg: String?) {
                         editGroupNick.setText("")
                         showKeyboardDelayed()
                     }

                     override fun onProgress(data: GroupNickObject?, progress: Int) {}

                     override fun onSuccess(groupNickObject: GroupNickObject?) {
                         // A missing or empty nick leaves the field as it is; otherwise the cursor
                         // is moved past the loaded text.
                         if (groupNickObject != null && !TextUtils.isEmpty(groupNickObject.groupNick)) {
                             editGroupNick.setText(groupNickObject.groupNick)
                             editGroupNick.setSelection(editGroupNick.text.length)
                         }
                         showKeyboardDelayed()
                     }
                 }
         )
    }

    /**
     * Home finishes the screen without saving.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return false
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Runs 300 ms later on the Handler created in onCreate, which is bound to the main looper. It
     * focuses the field before asking for the keyboard.
     */
    private fun showKeyboardDelayed() {
        handler.postDelayed({
            editGroupNick.requestFocus()
            ActivityUtils.showSoftKeyboard(this@ModularConversationNickNameSettingsActivity, editGroupNick)
        }, 300)
    }

    /**
     * Save is a custom action view whose click listener does the work, so onOptionsItemSelected
     * never receives saveMenuId.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val actView = LayoutInflater.from(this).inflate(R.layout.actbar_textview, null)
        val actBtn = actView.findViewById<TextView>(R.id.tv_ok)!!
        actBtn.setText(R.string.dt_im_modify_group_nick_save)
        actBtn.setTextColor(TaurusManager.getApplication().resources
                .getColor(R.color.taurus_standard_color_black))
        actBtn.setOnClickListener {
            val text = editGroupNick.getText().toString()
            // Strips leading and trailing characters up to and including space. An empty field is
            // still sent as the new nick.
            val newNick = text.trim { it <= ' ' }
            // Blocks input that is only whitespace: "   " trims to "" and shows the space tip,
            // while " ab " is saved as "ab".
            if (text.length > 0 && newNick.length <= 0) {
                Toast.makeText(this@ModularConversationNickNameSettingsActivity,
                        TaurusManager.getApplication().resources.getString(R.string.dt_im_group_nick_space_limit_tip),
                        Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            if (ActivityUtils.isNetworkAvailable(application)) {

                // The length is checked on the trimmed text, after the network check.
                if (newNick.length > maxLength) {
                    Toast.makeText(this@ModularConversationNickNameSettingsActivity,
                            TaurusManager.getApplication().resources.getString(R.string.dt_im_group_nick_too_long_tip),
                            Toast.LENGTH_SHORT).show()
                } else {
                    showLoadingDialog()
                    val groupNickObject = GroupNickObject()
                    groupNickObject.conversationId = conversationId
                    groupNickObject.openId = UserEngineInterface.getInterfaceImpl().currentUid
                    groupNickObject.groupNick = newNick
                    groupNickObject.groupNickPinyin = ResolverHolder.getInstance().resolve(newNick)

                    val service = IMEngine.getIMService(GroupNickService::class.java)
                    // The callback is wrapped by EventButler's newCallback together with this
                    // activity, and the result is cast back to Callback<Void>.
                    service.updateGroupNick(groupNickObject, (Doraemon.getArtifact("EVENTBUTLER") as EventButler).newCallback(object : Callback<Void> {
                        // The screen stays open on failure, so the user can retry. The error code
                        // and message go to the trace log, and the server message is shown.
                        override fun onException(errCode: String, errMsg: String) {
                            dismissLoadingDialog()
                            TraceUtil.recordTrace("im", "updategroupnick fail:", StringUtils.concat(errCode, "-", errMsg))
                            ActivityUtils.showToastText(errMsg)
                        }

                        override fun onProgress(data: Void?, progress: Int) {

                        }

                        override fun onSuccess(data: Void?) {
                            // The local nick store gets the same object before the broadcast, so
                            // receivers that read local nicks see the new value.
                            IMEngine.getIMService(GroupNickService::class.java)
                                    .updateLocalGroupNicks(mutableListOf(groupNickObject), null, true)

                            // Sent through LocalBroadcastManager, so only receivers in this
                            // process get it.
                            val intent = Intent("action_group_nick_updated")
                            intent.putExtra("intent_key_modify_group_nick_seed", nickSeed)
                            LocalBroadcastManager.getInstance(this@ModularConversationNickNameSettingsActivity).sendBroadcast(intent)

                            dismissLoadingDialog()
                            finish()
                        }
                    }, Callback::class.java, this@ModularConversationNickNameSettingsActivity) as Callback<Void>)
                }

            } else {
                ActivityUtils.showToast(R.string.network_error)
            }
        }

        val item = menu.add(Menu.NONE, saveMenuId, 0, R.string.dt_im_modify_group_nick_save)
        item.actionView = actView
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }
}
