/*
 * Shows and edits the permissions stored for one app. onCreate reads appId from the intent,
 * resolves a display name, sets up the list and loads that app's stored permissions into
 * PermissionAdapter. onStop asks the adapter to save them, so changes are written whenever the
 * screen stops.
 */
package com.alibaba.taurus.web.core.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import taurus.AppNameUtils
import taurus.PermissionAdapter
import taurus.Refresher
import taurus.UserPermissionUtils
import taurus.ChooseVideoResourceIds as R

class AppIdPermissionsActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var adapter: PermissionAdapter

    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView

    /**
     * Stays empty if the intent carries no appId extra.
     */
    private var appId: String = ""
    private var appName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setTitle(R.string.web_user_appid_permission_manage)
        // Must come before the name lookup and refreshPermissions, which both use appId.
        this.intent?.getStringExtra("appId")?.let { appId = it }
        appName = AppNameUtils.getAppName2(appId)
        titleView = findViewById(R.id.web_appid_title)
        recyclerView = findViewById(R.id.web_appid_permission)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PermissionAdapter()
        recyclerView.adapter = adapter

        refreshPermissions()
    }

    private fun refreshPermissions() {
        // getString already fills in appName; String.format then runs with no arguments.
        titleView.text = String.format(this.getString(R.string.web_appid_permission_set_title, appName))
        // The map lookup is null when the user has nothing stored for appId, and that null goes to
        // the adapter.
        adapter.setPermissions(appId, UserPermissionUtils.getUserPermissions()[appId]);
    }

    override fun onStop() {
        super.onStop()
        adapter.savePermissions()
    }

    override fun getLayoutId(): Int = R.layout.web_appid_permission
}
