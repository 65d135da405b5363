/*
 * Shows a list of recent contacts passed in through the intent and opens either a profile or a
 * chat for the tapped contact. onCreate reads the RecentPageInfo extra. When the extra is absent,
 * only the empty placeholder is shown. Otherwise it sets up the title, adapter, list and back
 * label, then hands the contacts to the adapter. Item clicks are reported to TraceFacade and then
 * routed through openUserPage.
 */
package com.alibaba.taurus.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.fragment.RecentContactUser
import com.alibaba.taurus.fragment.RecentPageInfo
import com.alibaba.taurus.user.kit.adapter.RecentContactAdapter

import java.util.HashMap

import taurus.ImConfigService
import taurus.Refresher
import taurus.ResourceIds9
import taurus.Router
import taurus.TaurusSdk
import taurus.TraceFacade

class RecentContactListActivity : BaseActionBarActivity<Refresher>() {

    /**
     * Both lateinit fields are assigned only in the branch where the intent carries a
     * RecentPageInfo, so reading them after the empty-placeholder branch throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : RecentContactAdapter
    lateinit private var concernList: RecyclerView

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_recent_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra yields null and leads to the placeholder, while an extra of another type
        // would throw ClassCastException on this cast.
        val recentPageInfo = intent.getSerializableExtra("INTENT_RECENT_LIST") as RecentPageInfo?
        if (recentPageInfo == null) {
            val emptyLayout = findViewById<View>(ResourceIds9.id.empty_bg_layout)
            emptyLayout?.visibility = View.VISIBLE
        } else {
            title = recentPageInfo.title

            adapter = RecentContactAdapter(this)
            // The double-bang throws if the layout has no view with this id.
            concernList = findViewById<RecyclerView>(ResourceIds9.id.concern_list)!!
            concernList.layoutManager = LinearLayoutManager(this)
            concernList.adapter = adapter
            adapter.setListener(object : RecentContactAdapter.RecentContactListener{
                override fun onItemClick(user: RecentContactUser, position: Int) {
                    // Click parameters are sent as text, so a tap on the fourth row sends position
                    // "3" together with the contact's accountId.
                    val params = HashMap<String,String>(2)
                    params.put("position" , position.toString())
                    params.put("userId",user.accountId);
                    TraceFacade.trackClick("Page_Contacts_Recent_more", "Recent_More_Per", params);

                    openUserPage(user)
                }
            })

            val view = LayoutInflater.from(this).inflate(ResourceIds9.layout.view_action_bar_left, null)
            val backText = view.findViewById<TextView>(ResourceIds9.id.tv_back)
            backText?.setText(ResourceIds9.string.tab_contact)
            setLeftCustomView(view)

            // The data is supplied last, after the adapter already has its click listener and is
            // attached to the list.
            adapter.setRecentContacts(recentPageInfo.contacts)
        }
    }

    private fun openUserPage(user: RecentContactUser) {
        // An intent value of 2 opens the profile page by staff id, and any other value starts a
        // conversation instead.
        if (user.intent == 2) {
            Router.getInstance()
                    .build("/user/profile.html")
                    .withString("staffId", user.accountId)
                    .navigation()
        } else {
            val imConfigService = TaurusSdk.getService(ImConfigService::class.java)
            // Without the IM config service the tap does nothing at all.
            if (imConfigService == null) {
                return
            }
            // The conversation call takes a list of ids, which here holds only this contact's
            // accountId.
            val dingStaffId = java.util.ArrayList<String>(1)
            dingStaffId.add(user.accountId)

            imConfigService.createConversationLegacy(this, dingStaffId, null)
        }
    }

    }
