/*
 * Shows a user's profile screen: onCreate gives three FormAdapter instances to the main form list,
 * the status container and the bottom action area, then observes UserProfileViewModel. The model's
 * LiveData fields feed those adapters, the loading indicator, the toolbar menu and the extras
 * Bundle that getExtras exposes. The profile is requested in onResume from the intent's userId,
 * falling back to staffId, so it reloads each time the screen returns to the foreground.
 * onNewIntent drops extras and clears the main adapter before the following onResume loads the new
 * user.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.user.kit.profile.form.model.SubPageData
import com.alibaba.taurus.user.kit.profile.form.widgets.FormContainer
import com.alibaba.taurus.user.kit.profile.form.widgets.FormWeightContainer
import com.alibaba.taurus.user.kit.profile.viewmodel.UserProfileViewModel
import com.alibaba.taurus.user.kit.widget.TaurusToolbar
import taurus.ActivityHost
import taurus.FormAdapter
import taurus.R
import taurus.Router
import taurus.SessionManager
import taurus.ViewPoster

class UserProfileActivity : BaseActivity(), View.OnClickListener, ActivityHost {

    internal lateinit var viewModel: UserProfileViewModel
    private lateinit var adapter: FormAdapter
    private lateinit var bottomAdapter: FormAdapter
    private lateinit var statusAdapter: FormAdapter

    private var infoContent: ViewGroup? = null
    /**
     * Starts non-null but is set to null by onNewIntent; getExtras recreates it on demand, so
     * callers always receive a Bundle.
     */
    private var extras: Bundle? = Bundle()

    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getExtras(): Bundle {
        if (extras == null) {
            extras = Bundle()
        }
        return extras as Bundle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_user_profile)
        // ViewModelProviders scopes the model to this activity, so it outlives configuration
        // changes and its LiveData replays the latest values to the observers registered below.
        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel::class.java)
        adapter = FormAdapter(this)
        bottomAdapter = FormAdapter(this)
        statusAdapter = FormAdapter(this)
        val recyclerView = findViewById<FormContainer>(R.id.form_recycler)
        recyclerView.setAdapter(adapter)
        val headInfo = findViewById<FormContainer>(R.id.status_recycler)
        headInfo.setAdapter(statusAdapter)
        val singleItem = findViewById<FormContainer>(R.id.status_recycler)
        singleItem.setSingleItem(true)

        val bottom = findViewById<FormWeightContainer>(R.id.bottom_action_area)
        bottom.setAdapter(bottomAdapter)
        val bottomActionArea = findViewById<FormWeightContainer>(R.id.bottom_action_area)
        bottomActionArea.setBackgroundResource(R.drawable.bg_profile_action)

        infoContent = findViewById(R.id.mInfoContent)
        infoContent?.setBackgroundColor(getResources().getColor(R.color.taurusColorWhite))

        val toolbar = findViewById<TaurusToolbar>(R.id.tool_bar)
        toolbar.setThemeColor(getResources().getColor(R.color.taurusColorDark))


        // Observers are registered before the first onResume, so results of loadProfile reach the
        // adapters; openContactDetail runs again whenever mainItems changes.
        observeViewModel()
        bindBackButton()
        openContactDetail()

    }

    private fun bindBackButton() {
        val backView = findViewById<LinearLayout>(R.id.item_back)
        backView.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        loadProfile()
    }

    private fun loadProfile() {
        if (intent != null) {

            var userId = intent.getStringExtra("userId")
            // An empty or missing userId falls back to staffId, e.g. userId "" with staffId "42"
            // loads profile 42; if both are null no request is made.
            if (userId == null || userId.isEmpty()) userId = intent.getStringExtra("staffId")
            val source = intent.getStringExtra("source") ?: ""
            if (userId != null) {
                viewModel.loadUserProfile(source, userId, SessionManager.getInstance().realmId)
            }
        }
    }

    private fun observeViewModel() {

        // The menu icon is shown only when the right navigation has at least one item; its click
        // opens the more-form page built from the first item's group ext and title, passing on the
        // intent's cid.
        viewModel.rightNavigation.observe(this, Observer { b ->
            if (b != null && b.itemModels != null && !b.itemModels.isEmpty()) {
                val menu = findViewById<IconFontImageView>(R.id.item_menu)
                menu.visibility = View.VISIBLE
                findViewById<IconFontImageView>(R.id.item_menu).setOnClickListener {
                    Router.getInstance().build("/setting/profile_more_form.html").withSerializable("PROFILE_SUB_PAGE", SubPageData(b.itemModels[0].itemGroupExt, b.itemModels[0].itemGroupExtTitle)).withString("cid", intent.getStringExtra("cid")).navigation()
                }
            } else {
                val menu = findViewById<IconFontImageView>(R.id.item_menu)
                menu.visibility = View.GONE
            }
        })


        viewModel.mainItems.observe(this, Observer { formItems ->
            adapter.items = formItems
            openContactDetail()
        })
        // Written through getExtras, so the user is stored even while extras is null, like orgInfo
        // below.
        viewModel.user.observe(this, Observer { user -> getExtras().putSerializable("VIEWEE_USER_INFO", user) })
        // A null loading value counts as false and hides the progress bar.
        viewModel.loading.observe(this, Observer { aBoolean -> if (aBoolean == true) showLoading() else hideLoading() })
        viewModel.bottomItems.observe(this, Observer { formItems -> bottomAdapter.items = formItems })
        viewModel.backgroundItems.observe(this, Observer { formItems -> statusAdapter.items = formItems })

        viewModel.orgInfo.observe(this, Observer { pair ->
            if (pair != null) {
                // Each pair is stored as key to value, so a repeated key overwrites the earlier
                // value.
                getExtras().putString(pair.first, pair.second)
            }

        })

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Extras and the main list are cleared here, and the new intent is set, before onResume
        // reloads from it.
        extras = null
        adapter.clear()
        setIntent(intent)
    }

    override fun showLoading() {
        val progressBar = findViewById<ProgressBar>(R.id.progress_loading_view)
        progressBar?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        val progressBar = findViewById<ProgressBar>(R.id.progress_loading_view)
        progressBar?.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.item_back) {
            finish()
        }
    }

    override fun release() {
    }

    override fun refresh() {
        // Only the main form adapter is redrawn; the bottom and status adapters are left as they
        // are.
        adapter.notifyDataSetChanged()
    }

    private fun openContactDetail() {
        // Hands infoContent to ViewPoster under the contactDetail key once it is ready.
        ViewPoster.postWhenReady(this, infoContent, "contactDetail")
    }

    override fun onDestroy() {
        // The main adapter is destroyed before the base teardown runs; the other two adapters get
        // no such call.
        adapter.destroy()
        super.onDestroy()
    }

    override fun getPageName(): String {
        return "User_Detail"
    }
}
