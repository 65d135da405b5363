/*
 * Shows recent non-system messages from specially followed users in one conversation. onCreate
 * reads the conversation title and id from a bundle extra, sets up a vertical list with change
 * animations turned off, and attaches an adapter bound to that id before loading starts. Loading
 * asks the message service for up to 100 messages from the last seven days by the user ids held in
 * SpecialFocusModelManager. It then runs each kept message through
 * MessageDecryptHelper.shouldDecrypt and posts the filtered list to the adapter on the main
 * thread.
 */
package com.alibaba.taurus.dingtalkadapter.im.special

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView
import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.IMEngine
import com.alibaba.wukong.im.Message
import com.alibaba.wukong.im.MessageService
import taurus.AppResources9
import taurus.Refresher
import taurus.MessageDecryptHelper
import taurus.SpecialFocusAdapter
import taurus.SpecialFocusModelManager
import taurus.TaurusLogger

class SpecialFocusUserActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var recyclerView: TaurusPageableRecyclerView
    private lateinit var adapter: SpecialFocusAdapter
    private var conversationTitle: String = ""
    private var conversationId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        val bundle = intent?.getBundleExtra("start_special_focus_Bundle")

        // If the bundle or the key is missing, toString on the null value gives the text "null",
        // so neither field stays empty on this path.
        conversationTitle = bundle?.getString("conversation_title").toString()
        conversationId = bundle?.getString("conversation_id").toString()
        title = conversationTitle
        recyclerView = findViewById(AppResources9.IdResources.special_focus_recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        val itemAnimator: SimpleItemAnimator = recyclerView.itemAnimator as SimpleItemAnimator
        // With change animations off, rows updated in place are redrawn without a cross-fade.
        itemAnimator.supportsChangeAnimations = false
        adapter = SpecialFocusAdapter(this, conversationId)
        recyclerView.adapter = adapter

        loadSpecialFocusMessages()
    }

    private fun loadSpecialFocusMessages() {
        val handler = Handler(Looper.getMainLooper())
        val messageService = IMEngine.getIMService(MessageService::class.java)
        // The window starts seven days back: 3600*24*7*1000 = 604,800,000 ms, which still fits in
        // Int before the conversion, subtracted from the current time.
        val desc = System.currentTimeMillis() - (3600 * 24 * 7 * 1000).toLong()
        val portion = 100
        val userIDs = SpecialFocusModelManager.instance.specialFocusUserIds
        messageService.listSpecialFocusUserMessages(conversationId, desc, portion, userIDs, object : Callback<List<Message>> {

            override fun onSuccess(data: List<Message>?) {
                // A null result is ignored, and the adapter keeps whatever it showed before.
                if(data == null) return
                try {
                    val messages: MutableList<Message> = mutableListOf()
                    for (message in data) {
                        if(message.creatorType() != Message.CreatorType.SYSTEM) {
                            messages.add(message)
                        }
                    }
                    for (recent in messages) {
                        MessageDecryptHelper.shouldDecrypt(recent)
                    }
                    // The callback thread is not assumed to be the main one, so the adapter update
                    // is posted to the main looper.
                    handler.post {
                        adapter.setMessages(messages)
                    }
                } catch (e: Exception) {
                    // A failure while filtering or decrypting is only logged, and the list is not
                    // updated.
                    TaurusLogger.debug("_IM_GD_","SpecialFocusUserActivity",e.message)
                }
            }

            override fun onException(code: String, reason: String) {
                // Only the error code is logged; the reason text is dropped.
                TaurusLogger.debug("_IM_GD_","SpecialFocusUserActivity",code)
            }

            override fun onProgress(data: List<Message>?, progress: Int) {
            }
        })
    }

    override fun getLayoutId(): Int {
        return AppResources9.LayoutIds.activity_special_focus
    }
    override fun needFontScale(): Boolean {
        return true
    }
}
