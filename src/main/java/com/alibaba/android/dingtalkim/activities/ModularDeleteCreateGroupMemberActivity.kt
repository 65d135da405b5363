/*
 * A confirmation screen listing the users whose ids arrive in the intent. The user can take
 * entries off the list, and the ids that remain are returned as the result. start() passes each
 * user's uid as a string and launches the screen for result with request code 1001. onCreate
 * queries UserRepository for those ids, turns each user into a UserIdentityObject and only then
 * builds the list. Removals from the adapter update both the displayed list and the id list. The
 * confirm item returns RESULT_OK with the remaining ids, and every exit plays the slide-out
 * animation.
 */
package com.alibaba.android.dingtalkim.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject
import com.alibaba.android.dingtalkim.IMBaseActivity
import com.alibaba.taurus.user.interfaze.model.User
import taurus.ApiError
import taurus.GroupMemberAdapter
import taurus.ImLog
import taurus.R
import taurus.SignCallback
import taurus.StaffQuery
import taurus.TaurusSdk
import taurus.UserRepository

/**
 * Delete or create GroupConversation members.
 */
class ModularDeleteCreateGroupMemberActivity : IMBaseActivity(), GroupMemberAdapter.OnMemberRemovedListener {

    /**
     * The same list instance is handed to GroupMemberAdapter, so removals in onMemberRemoved
     * change the data the adapter reads.
     */
    private val users: ArrayList<UserIdentityObject> = ArrayList()

    /**
     * Ids as strings, in the form start() builds with uid.toString(). This list is what the result
     * carries back.
     */
    private var usersToDelete: ArrayList<String>? = null

    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_create_group_memeber)
        setupActionBar()
        loadUsersToDelete()
    }

    /**
     * Called only after the query succeeds, so until then, or after an error, the RecyclerView has
     * no adapter.
     */
    private fun setupRecyclerView() {
        recyclerView = findViewById(R.id.rv_users)

        val adapter = GroupMemberAdapter(users)
        adapter.setMemberRemovedListener(this)

        val manager = LinearLayoutManager(this)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = manager
        recyclerView?.adapter = adapter
    }

    private fun setupActionBar() {
        setTitle(R.string.conversation_title_remove)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun loadUsersToDelete() {
        // A missing extra becomes an empty list, so confirming returns an empty list instead of
        // null.
        usersToDelete = intent.getStringArrayListExtra("key_users_to_delete") ?: ArrayList<String>()
        val userRepository = TaurusSdk.getService(UserRepository::class.java)
        // A page size of 4096 lets one query return up to that many users.
        val query = StaffQuery.StaffQueryBuilder().ids(usersToDelete).pageSize(4096).build()
        // Without a repository nothing loads and the list is never shown.
        if (userRepository != null) {
            userRepository.queryUsers(query, object : SignCallback<List<User>> {
                override fun onSuccess(staffs: List<User>?) {
                    staffs?.forEach { staff ->
                        val identityObject = UserIdentityObject()
                        // The memo is preferred as the display name, and the name is used when the
                        // memo is empty.
                        identityObject.displayName = staff.memo
                        if (TextUtils.isEmpty(identityObject.displayName)) {
                            identityObject.displayName = staff.name
                        }
                        identityObject.mediaId = staff.avatar
                        identityObject.nick = staff.name
                        try {
                            // If accountId does not parse as a Long, this step leaves uid unset
                            // and the user is still added to the list.
                            identityObject.uid = staff.accountId.toLong()
                        } catch (e: Exception) {
                            ImLog.logError("ModularDeleteCreateGroupMemberActivity", "identityObject.uid is invalid")
                            e.printStackTrace()
                        }

                        users.add(identityObject)
                    }
                    setupRecyclerView()
                }

                // Errors are only logged; the screen stays open with no list.
                override fun onError(apiError: ApiError?) {
                    ImLog.logError("ModularDeleteCreateGroupMemberActivity", "getUser onError")
                }
            })
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menu.add(Menu.NONE, 1001, 1, getString(R.string.sure))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Confirming returns the remaining ids even if nothing was removed. Leaving by back sets no
     * result, so the caller gets Android's default RESULT_CANCELED.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item?.itemId == 1001) {
            val result = Intent()
            result.putStringArrayListExtra("key_users_to_delete", usersToDelete)

            setResult(Activity.RESULT_OK, result)
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onMemberRemoved(user: UserIdentityObject) {
        users.remove(user)
        // The id is matched by uid.toString(), the same form start() used, so both lists stay in
        // step.
        usersToDelete?.remove(user.uid.toString())
    }

    /**
     * Overridden so that every way of closing, back included, plays the bottom-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.no_animation, R.anim.bottom_out_animation)
    }

    companion object {

        @JvmStatic
        fun start(activity: Activity, highlightUsers: ArrayList<UserIdentityObject>) {
            val intent = Intent(activity, ModularDeleteCreateGroupMemberActivity::class.java)
            val usersString = highlightUsers.map { it.uid.toString() }
            intent.putStringArrayListExtra("key_users_to_delete", ArrayList(usersString))
            activity.startActivityForResult(intent, 1001)
            activity.overridePendingTransition(R.anim.bottom_in_animation, R.anim.anim_none)
        }
    }
}
