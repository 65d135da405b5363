/*
 * Shows, in a vertical list, the messages cached for one conversation id and card message id.
 * onCreate reads both ids from the launch intent and finishes at once if either is missing.
 * Otherwise it loads the messages from CombineMsgCache, drops those MessageUtils2 marks as hidden
 * and hands the rest to MergeForwardAdapter2. Launcher.start builds the intent with the same two
 * extra keys that onCreate reads back.
 */
package com.alibaba.taurus.im.combinemsg

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.AppResources9
import taurus.CombineMsgCache
import taurus.ImLog
import taurus.IntentExtras
import taurus.MergeForwardAdapter2
import taurus.MessageUtils2
import taurus.Refresher

class CombineMessageDetailActivity : BaseActionBarActivity<Refresher>() {

    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(AppResources9.StringIds.combine_message_detail_title)
        val cid = IntentExtras.getStringExtra(intent, "cid")
        val cardMsgId = IntentExtras.getStringExtra(intent, "cardMsgId")
        // Both extras must be non-empty. Otherwise the error is logged and the activity closes
        // before any view lookup, so recyclerView stays null.
        if (cid.isNullOrEmpty() || cardMsgId.isNullOrEmpty()) {
            ImLog.logError("CombineMessageDetailActivity", "illegal params")
            finish()
            return
        }
        recyclerView = findViewById(AppResources9.IdResources.rv_combine_message_detail)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        // cardMsgId must parse as a Long, or toLong throws NumberFormatException. A null result
        // from the cache becomes an empty list, so the adapter always receives a list.
        val list = CombineMsgCache.getInstance().getQueryMessages(cid, cardMsgId.toLong(), 0L, Int.MAX_VALUE) ?: emptyList()
        val messageList = list.asSequence().filter {
            !MessageUtils2.isHiddenMessage(it)
        }.toList()
        recyclerView?.adapter = MergeForwardAdapter2(messageList)

    }

    override fun getLayoutId(): Int {
        return AppResources9.LayoutIds.activity_combine_message_detail
    }

    override fun needFontScale(): Boolean {
        return true
    }

    /**
     * The extra keys "cid" and "cardMsgId" must match the ones onCreate reads. Both values travel
     * as strings, and the card id is only parsed to a number on arrival.
     */
    companion object Launcher {

        @JvmStatic
        fun start(context: Context, cid: String, cardMsgId: String) {
            val intent = Intent(context, CombineMessageDetailActivity::class.java)
            intent.putExtra("cid", cid)
            intent.putExtra("cardMsgId", cardMsgId)
            context.startActivity(intent)
        }
    }
}
