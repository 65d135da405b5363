/*
 * Hosts a MemberGlobalFragment as the whole screen and forwards activity events to it. onCreate
 * must run first: it builds the fragment from the intent extras, gives it a callback that finishes
 * the activity, and adds it to the container. The back key, window focus and options menu are all
 * passed to the fragment before the default handling. Tracking values come from fixed strings plus
 * page args built from the fragment's conversation3.
 */
package com.alibaba.android.dingtalkim.chat.member.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.alibaba.android.dingtalkim.IMBaseActivity
import com.alibaba.android.dingtalkim.chat.member.fragment.MemberGlobalFragment

import taurus.DismissCallback
import taurus.FragmentSwitcher
import taurus.IntentExtras
import taurus.ReplyTracker
import taurus.ResourceIds

/**
 * 群组成员活动
 */
class MemberActivityV2 : IMBaseActivity() {
    private lateinit var memberFragment: MemberGlobalFragment
    /**
     * Handed to the fragment, so a dismissal from inside it closes the whole activity.
     */
    private val finishCallback = object : DismissCallback {
        override fun onDismiss() {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.layout.im_activity_chat_member_v2)
        initFragment()
    }

    private fun initFragment() {
        memberFragment = MemberGlobalFragment().apply {
            // The fragment reads its options from the launching intent's extras, turned into an
            // arguments Bundle.
            arguments = IntentExtras.toArguments(intent)
            setDismissCallback(finishCallback)
        }
        FragmentSwitcher(this, ResourceIds.id.global_member_fragment_container).addFragment(MemberGlobalFragment::class.java.name, memberFragment)
    }

    override fun onBackPressed() {
        // Runs before super, because the default back handling finishes the activity.
        memberFragment.dismissCooperativeGuide()
        super.onBackPressed()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        memberFragment.onFocusChange(memberFragment.view, hasFocus)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The fragment adds its items to the activity's own menu.
        memberFragment.createOptionsMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        memberFragment.prepareOptionsMenu(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        memberFragment.onOptionsItemSelected(item)
        return super.onOptionsItemSelected(item)
    }

    override fun getPageName(): String {
        return "Chat_DetailSet_GroupChatMember"
    }

    override fun getPageSpmCnt(): String {
        return "a2o5v.12420017"
    }

    override fun getPageArgs(): Map<String, String> {
        // Built on each call from the fragment's conversation3.
        val map = ReplyTracker.buildPageArgs(memberFragment.conversation3)
        return map
    }

}
