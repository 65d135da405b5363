/*
 * Edits a staff member's remark (memo). The field is prefilled from the "memo" extra. The
 * keyboard's Done action and the header's right item both trim the text and send it with staffId
 * through StaffApi.verifyContact. Only a true result goes on to saveMemoLocally. That step loads
 * the User through fetchUser, from UserRepository directly or on the IO executor, writes the memo
 * into it and syncs it into StaffCache. It then broadcasts INTENT_CHANGE_MEMO_ACTION carrying
 * MEMO_NAME and finishes. After a false result or an error the page stays open with the text kept.
 */
package com.alibaba.taurus.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.util.ThreadPool
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.user.interfaze.model.User
import taurus.ApiError
import taurus.CollectionUtils7
import taurus.KeyboardUtil
import taurus.Refresher
import taurus.ResourceIds9
import taurus.SignCallback
import taurus.StaffApi
import taurus.StaffCache
import taurus.StaffQuery
import taurus.TaurusLog4
import taurus.TaurusSdk
import taurus.UserRepository

class ProfileRemarkActivity :
        BaseActionBarActivity<Refresher>(),
        HeaderWidget.ItemClickListener {
    private lateinit var memoNameEdit: EditText
    private var staffId: String? = null
    private var memo: String? = null
    val tag = "ProfileRemarkActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(ResourceIds9.string.profile_remark_setting)
        setRightText(resources.getString(ResourceIds9.string.done))
        setHeaderMenuClickListener(this)

        staffId = intent.getStringExtra("staffId")
        memo = intent.getStringExtra("memo")
        memoNameEdit = findViewById(ResourceIds9.id.tv_memoName)!!
        memoNameEdit.setText(memo)
        if (!TextUtils.isEmpty(memo)) {
            // Puts the cursor after the prefilled text; any exception from setSelection is
            // ignored.
            try { memoNameEdit.setSelection(memo!!.length) } catch (e: Exception) {}
        }
        memoNameEdit.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Drops leading and trailing characters at or below a space, e.g. " Bob \n"
                // becomes "Bob"; an all-blank entry is sent as an empty string.
                val memoName: String = memoNameEdit.getText().toString().trim { it <= ' ' }
                updateMemoOnServer(memoName)
                // Returning true consumes Done so the editor does no default action for it.
                true
            } else {
                false
            }
        }
        KeyboardUtil.focusAndShowKeyboard(this, memoNameEdit)
    }

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_profile_remark
    }

    override fun onItemClick(view: View, itemKey: String): Boolean {
        when (itemKey) {
            "right" -> {
                val memoName: String = memoNameEdit.getText().toString().trim { it <= ' ' }
                updateMemoOnServer(memoName)
                return true
            }
        }
        return false
    }

    private fun updateMemoOnServer(newMemo: String) {
        // Throws if StaffApi is not registered.
        val staffApi = TaurusSdk.getService(StaffApi::class.java)!!
        staffApi.verifyContact("", "", staffId, newMemo, object : SignCallback<Boolean> {
            override fun onSuccess(aBoolean: Boolean?) {
                // A null or false result saves nothing locally and leaves the page open.
                if (aBoolean == true) {
                    saveMemoLocally(newMemo)
                }
            }

            override fun onError(apiError: ApiError) {
                ToastUtil.showToast(this@ProfileRemarkActivity, apiError.errorMsg)
                TaurusLog4.logError(tag, apiError.getErrorMsg())
            }
        })
    }

    private fun saveMemoLocally(newMemo: String) {
        StaffQuery.StaffQueryBuilder()
            .addId(staffId)
        // Throws if the activity was opened without a "staffId" extra.
        fetchUser(staffId!!, object : SignCallback<User> {
            override fun onSuccess(user: User?) {
                // If no user is found the cache is not updated, but the broadcast and finish below
                // still run.
                user?.memo = newMemo
                user?.run { StaffCache.syncUsers(listOf(this)) }

                val intent = Intent()
                intent.action = "INTENT_CHANGE_MEMO_ACTION"
                intent.putExtra("MEMO_NAME", newMemo)
                // ProfileConcernActivity's receiver listens for this action and takes the new memo
                // from MEMO_NAME.
                LocalBroadcastManager.getInstance(this@ProfileRemarkActivity).sendBroadcast(intent)
                finish()
            }

            // A failed lookup is ignored and leaves the page open.
            override fun onError(apiError: ApiError?) {}
        })
    }

    /**
     * Calls back on the caller's thread when the repository already holds the user; otherwise the
     * callback comes later on the main thread. With no UserRepository registered the callback is
     * never called.
     */
    private fun fetchUser(staffId: String, callback: SignCallback<User>) {
        val userRepository = TaurusSdk.getService(UserRepository::class.java)
        if (userRepository != null) {
            val list = userRepository.getUsers(listOf(staffId))
            if (!CollectionUtils7.isNullOrEmpty(list)) {
                // Takes the first match when the repository returns several users for the id.
                callback.onSuccess(list[0])
            } else {
                // When nothing is found directly, UserQueryRunnable queries the repository off the
                // main thread and posts its result, null or a user, back to the main thread.
                ThreadPool.getInstance().getIoExecutor().execute(
                    UserQueryRunnable(
                        userRepository,
                        staffId,
                        callback
                    )
                )
            }
        }
    }

}
