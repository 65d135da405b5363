/*
 * Opens a screen for setting the visible range of a live broadcast. start puts a
 * LiveVisibleRangeResult, which may be null, into the intent, and onCreate passes it on to
 * LiveVisibleRangeSetFragment in the container.
 */
package com.alibaba.taurus.avmeeting.impl.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.taurus.avmeeting.impl.ui.fragment.LiveVisibleRangeSetFragment
import com.alibaba.taurus.avmeeting.live.model.LiveVisibleRangeResult

import taurus.AppResources4

class MeetingLiveActivity : BaseActivity() {
    companion object {
        fun start(context: Context, result: LiveVisibleRangeResult?) {
            // createIntent both builds the intent and starts the activity, so nothing is returned
            // here.
            createIntent(context, result)
        }

        private fun createIntent(context: Context, result: LiveVisibleRangeResult?) {
            val intent = Intent(context, MeetingLiveActivity::class.java)
            intent.putExtra("intent_key_live_range", result)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppResources4.LayoutRes.avlive_activity_main)

        // A null result given to start arrives here as null and is handed to the fragment
        // unchanged.
        val liveVisibleRangeResult = intent.getSerializableExtra("intent_key_live_range") as LiveVisibleRangeResult?
        showFragment(LiveVisibleRangeSetFragment.newInstance(liveVisibleRangeResult))
    }

    /**
     * Each call replaces whatever fragment the container holds; commitAllowingStateLoss lets this
     * run after the state has been saved.
     */
    fun showFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(AppResources4.IdRes.avlive_main_fragment_container, fragment)
            .commitAllowingStateLoss()
    }
}
