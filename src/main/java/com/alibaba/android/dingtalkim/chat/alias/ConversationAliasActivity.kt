/*
 * Screen for editing a group conversation's alias. onCreate sets up the layout, action bar and
 * views, then loads the conversation whose id arrives in the intent. The asynchronous result is
 * stored only for group conversations, and it fills the input and a hint whose tappable tail
 * copies the original title into the input. The save button in the menu's action view trims the
 * input, asks the conversation to update its alias and closes the screen at once. A missing id, a
 * failed load or a non-group conversation closes the screen instead.
 */
package com.alibaba.android.dingtalkim.chat.alias

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.dingtalkim.IMBaseActivity
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Conversation
import com.alibaba.wukong.im.ConversationService
import com.alibaba.wukong.im.IMEngine
import taurus.ConversationUtils2
import taurus.IntentExtras
import taurus.Logger3
import taurus.ResourceIds
import taurus.ResultCallback2
import taurus.UserTracker

class ConversationAliasActivity : IMBaseActivity(), View.OnClickListener {

    private var aliasEditText: EditText? = null
    private var originTitleView: TextView? = null
    /**
     * Stays null until the load succeeds, so saving before then only closes the screen.
     */
    private var conversation: Conversation? = null

    /**
     * 点击actionbar上的save，保存群别名
     */
    override fun onClick(v: View?) {
        // Only the action view's button is routed here, because onCreateOptionsMenu sets this
        // activity as its listener.
        when (v?.id) {
            ResourceIds.IdRes.button -> saveAlias()
        }
    }

    /**
     * 更新actionbar menu item
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Taps land on the custom button and reach onClick, not the menu item callbacks.
        val customNav = layoutInflater.inflate(ResourceIds.LayoutIds.im_layout_actionbar_button, null)
        customNav.findViewById<View>(ResourceIds.IdRes.button)!!.setOnClickListener(this)
        val menuItem = menu?.add(0, 1, 0, ResourceIds.StringIds.and_save)
        menuItem?.actionView = customNav
        menuItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.LayoutIds.activity_conversation_alias)
        setupActionBar()
        initViews()
        loadConversation()
    }

    private fun initViews() {
        aliasEditText = findViewById<EditText>(ResourceIds.IdRes.et_alias)
        originTitleView = findViewById<TextView>(ResourceIds.IdRes.tv_input_origin_title)
        // A transparent highlight prevents a colored flash when the clickable span is pressed.
        originTitleView?.highlightColor = Color.TRANSPARENT
    }

    /**
     * 初始化actionbar
     */
    private fun setupActionBar() {
        mActionBar?.title = getString(ResourceIds.StringIds.dt_im_conversation_alias)
    }

    private fun fillAlias() {
        val alias = conversation?.alias()
        // An empty alias leaves the input blank, but the original title hint is still shown.
        if (!alias.isNullOrEmpty() && aliasEditText != null) {
            aliasEditText!!.setText(alias)
            aliasEditText!!.setSelection(aliasEditText!!.length())
        }
        showOriginTitle()
    }

    private fun showOriginTitle() {
        val originTitle = conversation?.originalTitle()
        // The hint ends with two spaces, and the colored, clickable range starts right after them;
        // for a 12-char hint the span covers index 12 to the end of the appended text.
        val hint = "${getString(ResourceIds.StringIds.dt_im_conversation_title_AT, originTitle)}  "
        val sb = SpannableStringBuilder(hint).append(getString(ResourceIds.StringIds.dt_common_input))
        val colorStartIndex = hint.length
        val colorEndIndex = sb.length
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, ResourceIds.ColorIds.ui_common_theme_text_color)), colorStartIndex, colorEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        //设置点击事件
        sb.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                //去掉下划线
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                //设置alias为原群组名称然后刷新alias输入框
                val input = aliasEditText
                input?.setText(originTitle)
                //设置光标到末尾
                input?.setSelection(input.length())
            }
        }, colorStartIndex, colorEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置成TextView的文字
        originTitleView?.setText(sb)
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        originTitleView?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun loadConversation() {
        // Without an id there is nothing to load, so the screen closes before any request.
        val cid = IntentExtras.getString(intent, "conversation_id")
        if (cid.isNullOrEmpty()) {
            Logger3.info(TAG, "cid is null or empty")
            finish()
            return
        }

        val callback = UserTracker.wrapCallback(object : ResultCallback2<Conversation>() {
            override fun onSuccess(conversation: Conversation?) {
                handleConversation(conversation)
            }

            override fun onException(code: String?, reason: String?) {
                Logger3.info(TAG, "getConversation failed, code=$code, reason=$reason")
                finish()
            }

            /**
             * 处理返回的conversation数据
             */
            private fun handleConversation(conversation: Conversation?) {
                // Conversations failing ConversationUtils2.isGroupConversation close the screen. Only accepted ones
                // are stored and can later be saved.
                if (!ConversationUtils2.isGroupConversation(conversation)) {
                    Logger3.info(TAG, "not group conversation")
                    finish()
                    return
                }

                this@ConversationAliasActivity.conversation = conversation
                fillAlias()
            }
        }, Callback::class.java, this) as Callback<Conversation?>

        // The request is asynchronous, so the input and hint stay empty until the callback runs.
        IMEngine.getIMService(ConversationService::class.java).getConversation(callback, cid)
    }

    /**
     * 保存群别名
     */
    private fun saveAlias() {
        //alias不为空时去掉首尾空白
        val alias = if (!aliasEditText?.text.isNullOrEmpty()) "${aliasEditText?.text}".trim() else null

        // The screen closes right after the call and does not wait for a result; with no loaded
        // conversation, nothing is saved.
        conversation?.updateAlias(alias, null)
        finish()
    }

    private companion object {
        private const val TAG = "ConversationAliasActivity"
    }
}
