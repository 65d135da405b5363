/*
 * Shows a privacy settings screen with two entries, the blocked list and phone sharing, each shown
 * or hidden by a user config flag. Each entry's tip view follows its button's visibility. Each
 * button is wired to a shared listener object that routes to that entry's page.
 */
package com.alibaba.taurus.user.kit.activity

import android.os.Bundle
import android.view.View
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.Refresher
import taurus.ResourceIds9
import taurus.UserConfigUtil

class PrivacySettingActivity : BaseActionBarActivity<Refresher>() {
    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_privacy_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(getString(ResourceIds9.string.common_setting_privacy))

        val btnBlocked = findViewById<View>(ResourceIds9.id.btn_blocked)!!
        val btnBlockedTip = findViewById<View>(ResourceIds9.id.btn_blocked_tip)!!
        // The blocked entry shows unless block_feature_disable is explicitly true; a missing flag
        // defaults to false, so the entry shows.
        if (UserConfigUtil.getBooleanConfigWithDefault("block_feature_disable", false)) {
            btnBlocked.visibility = View.GONE
            btnBlockedTip.visibility = View.GONE
        } else {
            btnBlocked.visibility = View.VISIBLE
            btnBlockedTip.visibility = View.VISIBLE
        }
        btnBlocked.setOnClickListener(BlockedListClickListener)

        val btnSharePhone = findViewById<View>(ResourceIds9.id.btn_share_phone)!!
        val btnSharePhoneTip = findViewById<View>(ResourceIds9.id.btn_share_phone_tip)!!
        // This flag defaults the other way: enableShareCellPhone defaults to true, so the
        // phone-sharing entry hides only when the flag is explicitly false.
        if (!UserConfigUtil.getBooleanConfigWithDefault("enableShareCellPhone", true)) {
            btnSharePhone.visibility = View.GONE
            btnSharePhoneTip.visibility = View.GONE
        } else {
            btnSharePhone.visibility = View.VISIBLE
            btnSharePhoneTip.visibility = View.VISIBLE
        }
        btnSharePhone.setOnClickListener(SharePhoneClickListener)
    }
}
