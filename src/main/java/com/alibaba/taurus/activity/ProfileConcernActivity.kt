/*
 * Shows the concern settings for one staff member: a switch that turns special attention on or off
 * on the server, and an entry that opens the remark page. onCreate reads the staff id, user bean,
 * memo and friend and attention flags from the launching intent, and registers a local receiver
 * that onDestroy unregisters. Switch taps go to addConcern or removeConcern by the switch's
 * checked state after the tap. Each call shows the loading dialog, calls StaffApi and, on error,
 * toasts the message and puts the switch back. openRemarkPage hands the current memo to the remark
 * route.
 */
package com.alibaba.taurus.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.components.SettingItemView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.interfaze.bean.UserBean
import taurus.ApiError
import taurus.AppFlags
import taurus.CastServiceController
import taurus.Refresher
import taurus.ResourceIds9
import taurus.Router
import taurus.SimpleNetworkCallback
import taurus.StaffApi
import taurus.TaurusLog4
import taurus.TaurusManager
import taurus.TaurusSdk

class ProfileConcernActivity : BaseActionBarActivity<Refresher>(), View.OnClickListener {

    /**
     * Shown before each StaffApi request and dismissed in both the success and error callbacks.
     */
    private val loadingDialog = CastServiceController()
    private var userBean: UserBean? = null
    private var staffId: String? = null
    private lateinit var efficientModeSetting: SettingItemView
    /**
     * Starts as the "memo" intent extra and is overwritten by the receiver, so a second trip to
     * the remark page starts from the latest saved text.
     */
    private var memo: String? = null
    private lateinit var gotoMark: View

    // Keeps the memo in sync after it was changed on the remark page
    private val channelSyncReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.getStringExtra("MEMO_NAME")?.let {
                memo = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceIds9.string.item_title_mark)

        // Registering before the early return below means onDestroy's unregisterReceiver always
        // has a matching registration, even on the finish() path.
        val aFilter = IntentFilter("INTENT_CHANGE_MEMO_ACTION")
        LocalBroadcastManager.getInstance(this).registerReceiver(channelSyncReceiver, aFilter)


        staffId = intent.getStringExtra("staffId")
        userBean = intent.getSerializableExtra("PROFILE_USER_BEAN") as UserBean?
        if (userBean == null) {
            finish()
            TaurusLog4.logError("ProfileConcernActivity", "userBean is null")
            return
        }
        efficientModeSetting = findViewById<SettingItemView>(ResourceIds9.id.btn_concern_mode_setting)!!
        memo = intent.getStringExtra("memo")
        val isFriend = intent.getBooleanExtra("STAFF_IS_FRIEND", false)
        val userHasSpecialAttention = intent.getBooleanExtra("contact_user_has_special_attention", false)
        gotoMark = findViewById<View>(ResourceIds9.id.btn_goto_mark)!!
        // The flag on always shows the remark entry; the flag off shows it only for friends, e.g.
        // a missing STAFF_IS_FRIEND extra defaults to false and hides it.
        if (AppFlags.getInstance().profileFlagA) {
            gotoMark.visibility = View.VISIBLE
        } else {
            if (isFriend) {
                gotoMark.visibility = View.VISIBLE
            } else {
                gotoMark.visibility = View.GONE
            }
        }
        gotoMark.setOnClickListener(this)
        efficientModeSetting.setBtnOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checked state is read after the tap, so checked means the user has just
                // switched attention on.
                if (efficientModeSetting.isChecked()) {
                    addConcern()
                } else {
                    removeConcern()
                }
            }

        })
        efficientModeSetting.setBtnChecked(userHasSpecialAttention)
    }

    private fun addConcern() {
        loadingDialog.show(this, null)
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        // On success only a toast is shown, because the switch already shows the new state.
        staffApi?.checkAuthority(staffId, "20", object : SimpleNetworkCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                loadingDialog.dismiss()
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(ResourceIds9.string.item_concern_success))
            }

            override fun onError(apiError: ApiError) {
                loadingDialog.dismiss()
                ToastUtil.showToast(this@ProfileConcernActivity, apiError.errorMsg)
                TaurusLog4.logError("addSpecialAttention", apiError.getErrorMsg())
                // Unchecks the switch after a failed add, so it again matches the server.
                efficientModeSetting.setBtnChecked(false)
            }
        })
    }

    private fun removeConcern() {
        loadingDialog.show(this, null)
        val staffApi = TaurusSdk.getService(StaffApi::class.java)
        staffApi?.checkStatus(staffId, object : SimpleNetworkCallback<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                loadingDialog.dismiss()
                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(ResourceIds9.string.item_concern_cancel_success))
            }

            override fun onError(apiError: ApiError) {
                loadingDialog.dismiss()
                ToastUtil.showToast(this@ProfileConcernActivity, apiError.errorMsg)
                TaurusLog4.logError("addSpecialAttention", apiError.getErrorMsg())
                // Re-checks the switch after a failed removal, restoring the state from before the
                // tap.
                efficientModeSetting.setBtnChecked(true)
            }
        })
    }

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_profile_concern
    }

    override fun onClick(v: View) {
        // Only the remark entry registers this activity as its click listener, so only its id is
        // handled.
        when (v.id) {
            ResourceIds9.id.btn_goto_mark -> {
                openRemarkPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(channelSyncReceiver)
    }

    private fun openRemarkPage() {
        Router.getInstance().build("/setting/profile_remark.html").withString("staffId", staffId).withString("memo", memo).navigation()
    }
}
